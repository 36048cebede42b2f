/*
 * Monitor message holding a single Int serial, compared by value as a data class.
 */
package com.taldalio.tasks.pcExtendMonitor

internal data class PcExtendMonitorMsgCancelTask(
    val serial: Int,
) : PcExtendMonitorMsg
