package com.taldalio.tasks.pcExtendMonitor

import F7.w_2

/**
 * Wraps a single w_2 value as a monitor message.
 */
internal data class PcExtendMonitorMsgScope(
    val scope: w_2,
) : PcExtendMonitorMsg
