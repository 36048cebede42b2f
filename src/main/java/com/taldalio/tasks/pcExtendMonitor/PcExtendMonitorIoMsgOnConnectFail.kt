package com.taldalio.tasks.pcExtendMonitor

import F7.w_2

/**
 * Connection failed; only the scope is carried, with no NetIo.
 */
internal data class PcExtendMonitorIoMsgOnConnectFail(
    val scope: w_2
): PcExtendMonitorIoMsg
