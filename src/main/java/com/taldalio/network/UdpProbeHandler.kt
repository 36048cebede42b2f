/*
 * Routes each probe message: a scope message publishes the probe channel and starts a timed round,
 * ping results are pooled with the first one forwarded early, and the channel closes after two
 * responses or the alarm. responseCount and resultPool carry state between calls.
 */
package com.taldalio.network

import androidx.lifecycle.d0_2
import com.taldalio.devstub.NetScenarioUdp
import com.taldalio.devstub.NetType
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

internal suspend fun udpProbeHandler(msg: UdpProbeMsg,
                                     deferred: CompletableDeferred<ProducerScope<UdpProbeMsg>?>,
                                     service: NetService,
                                     supervisorJob: Job,
                                     responseCount: Ref.IntRef,
                                     resultPool: MutableList<UdpProbeReport>,
                                     channel: ProducerScope<NetEventUdpReachableEarlyReport>,
                                     netScenario: NetScenarioUdp,
                                     netType: NetType,
                                     message: String) {
    when (msg) {

        is UdpProbeMsgScope -> {
            val probeChannel = msg.scope
            // Only the first scope message wins the deferred; a later one has its channel closed
            // and starts no round.
            if (!deferred.complete(probeChannel)) {
                probeChannel.close()
                return
            }

            d0_2.i(service).launch(Dispatchers.Default + supervisorJob) {
                val duration = 7.seconds
                udpProbeRound(this, supervisorJob, duration, service, netType, message, deferred, msg)
            }
        }

        is UdpProbeMsgComplete -> {
            ++responseCount.element
            // One response per IP family is expected: a count of 1 returns, and a count of 2
            // closes the awaited channel, whether the responses are reports or completions.
            if (responseCount.element < 2) return
            deferred.await()?.close()
        }

        is UdpProbeMsgUdpReport -> {
            // Emptiness is read before adding, so only the report that fills an empty pool goes
            // out early.
            val requiresLaunch = resultPool.isEmpty()
            resultPool.add(msg.report)
            if (requiresLaunch) channel.run {
                send(NetEventUdpReachableEarlyReport(msg.report, netScenario))
            }
            ++responseCount.element
            if (responseCount.element < 2) return
            deferred.await()?.close()
        }

        is UdpProbeMsgAlarm -> run {
            // The alarm closes the channel however many responses have arrived.
            deferred.await()?.close()
        }

    }
}
