package com.taldalio.tasks.pcExtendMonitor

import F7.w_2

/**
 * Carries only the scope, with no other payload.
 */
internal data class PcExtendMonitorIoMsgScope(
    val scope: w_2
): PcExtendMonitorIoMsg
