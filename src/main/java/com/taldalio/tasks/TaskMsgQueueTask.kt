/*
 * Task message carrying the single DataPair task to be queued.
 */
package com.taldalio.tasks

internal data class TaskMsgQueueTask(
    val task: DataPair
) : TaskMsg
