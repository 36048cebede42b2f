/*
 * Message pairing the channel's producer scope with a NetIo value.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.channels.ProducerScope

import com.taldalio.nsdtool.NetIo

internal data class PcExtendMonitorIoMsgOnConnect(
    val scope: ProducerScope<PcExtendMonitorIoMsg>,
    val io: NetIo
): PcExtendMonitorIoMsg
