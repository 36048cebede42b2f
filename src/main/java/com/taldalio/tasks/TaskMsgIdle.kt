/*
 * Task message holding only a Long tag, which alone decides equality.
 */
package com.taldalio.tasks

internal data class TaskMsgIdle(
    val tag: Long
) : TaskMsg
