package com.taldalio.tasks.pcExtendMonitor

import F7.w_2

import com.taldalio.nsdtool.NetIo

/**
 * Connection succeeded; carries the scope and its NetIo.
 */
internal data class PcExtendMonitorIoMsgOnConnect(
    val scope: w_2,
    val io: NetIo
): PcExtendMonitorIoMsg
