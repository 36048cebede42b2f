/*
 * Launches the IPv4 and IPv6 ping tasks, waits the given duration, then, if still active, sends a
 * timestamped alarm on msg's probe channel.
 */
package com.taldalio.network

import com.taldalio.devstub.NetType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.Date
import kotlin.time.Duration

internal suspend fun udpProbeRound(scope: CoroutineScope,
                                   supervisorJob: Job,
                                   duration: Duration,
                                   service: NetService,
                                   netType: NetType,
                                   message: String,
                                   deferred: CompletableDeferred<ProducerScope<UdpProbeMsg>?>,
                                   msg: UdpProbeMsg) {
    // Both pings run concurrently, and this function does not wait for them before starting the
    // delay.
    scope.launch(supervisorJob) {
        udpPing4Task(this, service, netType, message, deferred)
    }.invokeOnCompletion { }
    scope.launch(supervisorJob) {
        udpPing6Task(this, service, netType, message, deferred)
    }.invokeOnCompletion { }
    delay(duration)
    scope.run {
        if (isActive) {
            // A failed cast or a send to an already closed channel is caught, so a late alarm is
            // dropped silently.
            runCatching {
                (msg as UdpProbeMsgScope).scope.send(UdpProbeMsgAlarm(Date().time))
            }
        }
    }
}
