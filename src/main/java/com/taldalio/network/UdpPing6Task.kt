/*
 * Pings over IPv6 with the message's UTF-8 bytes and forwards a report or a completion marker to
 * the probe channel.
 */
package com.taldalio.network

import com.taldalio.devstub.NetType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun udpPing6Task(scope: CoroutineScope,
                                  service: NetService,
                                  netType: NetType,
                                  message: String,
                                  deferred: CompletableDeferred<ProducerScope<UdpProbeMsg>?>) {
    // A failure or a null address yields UdpProbeMsgComplete(6), which the handler still counts as
    // a response.
    val ping6Msg: UdpProbeMsg = scope.runCatching {
        message.toByteArray()
            .let { service.udpPing6(netType, it) }
    }.getOrNull().let { address ->
        if (address != null) UdpProbeMsgUdpReport(UdpProbeReport(address))
        else UdpProbeMsgComplete(6)
    }
    // Waits for publication; nothing is sent if the deferred holds null.
    scope.runCatching {
        deferred.await()?.send(ping6Msg)
    }
}
