/*
 * Monitor message carrying one Long tag, with value equality from the data class.
 */
package com.taldalio.tasks.pcExtendMonitor

internal data class PcExtendMonitorMsgIdle(
    val tag: Long,
) : PcExtendMonitorMsg
