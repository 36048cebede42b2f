/*
 * Monitor message carrying a mode whose max sets how many tasks may run together.
 */
package com.taldalio.tasks.pcExtendMonitor

internal data class PcExtendMonitorMsgInit(
    val pcExtendMonitorMode: PcExtendMonitorMode,
) : PcExtendMonitorMsg
