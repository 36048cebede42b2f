/*
 * Task message carrying a finished task and its result, which may be null.
 */
package com.taldalio.tasks

internal data class TaskMsgCompleteTask(
    val task: DataPair,
    val taskResult: TaskCompleteResult?
) : TaskMsg
