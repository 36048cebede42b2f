/*
 * Share-task cancel message carrying the ShareDataPair it targets.
 */
package com.taldalio.tasks

internal data class TaskShareMsgCancelTask(
    val task: ShareDataPair
) : TaskShareMsg
