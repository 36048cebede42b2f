/*
 * Message that carries the producer scope and no other data.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.channels.ProducerScope

internal data class PcExtendMonitorIoMsgOnConnectFail(
    val scope: ProducerScope<PcExtendMonitorIoMsg>
): PcExtendMonitorIoMsg
