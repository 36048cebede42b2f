/*
 * Message that pairs a shared task with its completion result, which may be null.
 */
package com.taldalio.tasks

internal data class TaskShareMsgCompleteTask(val task: ShareDataPair, val taskResult: TaskCompleteResult?) :
    TaskShareMsg
