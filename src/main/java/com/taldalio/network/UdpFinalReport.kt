/*
 * Wraps UDP reports in a final-report event for the probe's scenario and sends it, swallowing any
 * failure.
 */
package com.taldalio.network

import kotlinx.coroutines.channels.ProducerScope

internal suspend fun reportUdpFinal(channel: ProducerScope<NetEvent>, reports: List<UdpProbeReport>, event: NetEventProbeUdp) {
    runCatching {
        channel.send(
            NetEventUdpReachableFinalReport(
                reports,
                event.netScenario
            )
        )
    }
}
