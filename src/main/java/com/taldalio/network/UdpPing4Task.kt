/*
 * Pings over IPv4 with the message's UTF-8 bytes and forwards the outcome to the probe channel.
 */
package com.taldalio.network

import com.taldalio.devstub.NetType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

internal suspend fun udpPing4Task(scope: CoroutineScope,
                                  service: NetService,
                                  netType: NetType,
                                  message: String,
                                  deferred: CompletableDeferred<ProducerScope<UdpProbeMsg>?>) {
    // A thrown exception or a null address becomes UdpProbeMsgComplete(4) instead of a report.
    val ping4Msg: UdpProbeMsg = scope.runCatching {
        message.toByteArray()
            .let { service.udpPing4(netType, it) }
    }.getOrNull().let { address ->
        if (address != null) UdpProbeMsgUdpReport(UdpProbeReport(address))
        else UdpProbeMsgComplete(4)
    }
    // Suspends until the channel is published; a null value or a failed send is swallowed.
    scope.runCatching {
        deferred.await()?.send(ping4Msg)
    }
}
