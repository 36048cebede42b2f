/*
 * Scheduler message whose only payload is a debug text string.
 */
package com.taldalio.core

internal data class SchedulerTaskComplete(val debugMessage: String) : ScheduleMessage
