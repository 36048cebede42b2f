/*
 * Task message asking to cancel the task with the given serial.
 */
package com.taldalio.tasks

internal data class TaskMsgCancelTask(
    val serial: Int
) : TaskMsg
