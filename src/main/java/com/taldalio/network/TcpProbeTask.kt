/*
 * Runs a TCP probe with the event's targets, then sends the collected reports back as a
 * final-report event.
 */
package com.taldalio.network

internal suspend fun runTcpProbe(service: NetService, event: NetEventProbeTcp) {
    val reports = service.startTaskTcp(service.cChannel!!, event.addressList, event.port, event.token, event.netType, event.netScenario)
    runCatching {
        // A null channel skips the send, and any send failure is swallowed.
        service.cChannel?.send(
            NetEventTcpReachableFinalReport(
                reports,
                event.netScenario
            )
        )
    }
}
