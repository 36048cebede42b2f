/*
 * Starts a UDP probe on the given channel; its callback sends the resulting reports back through
 * reportUdpFinal.
 */
package com.taldalio.network

import kotlinx.coroutines.channels.ProducerScope

internal suspend fun runUdpProbe(service: NetService, channel: ProducerScope<NetEvent>, event: NetEventProbeUdp) {
    service.startTaskUdp(
        channel,
        event.token,
        event.netType,
        event.netScenario
    ) { reportUdpFinal(channel, it, event) }
}
