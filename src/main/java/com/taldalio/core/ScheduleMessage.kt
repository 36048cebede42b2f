/*
 * Sealed marker type for scheduler messages, such as task and completion messages.
 */
package com.taldalio.core

internal sealed interface ScheduleMessage
