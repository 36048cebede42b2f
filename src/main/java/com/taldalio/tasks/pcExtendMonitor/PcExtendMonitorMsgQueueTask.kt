/*
 * Monitor message wrapping one task-and-messenger pair as its only payload.
 */
package com.taldalio.tasks.pcExtendMonitor

internal data class PcExtendMonitorMsgQueueTask(
    val task: PcExtendMonitorPair,
) : PcExtendMonitorMsg
