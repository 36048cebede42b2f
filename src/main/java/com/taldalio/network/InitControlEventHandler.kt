/*
 * Applies control-channel events to the shared NetService state. The first scope event becomes the
 * service's channel, and any later scope is closed. A probe event resets the per-session results
 * when its scenario id differs from the current one. It then cancels any running probe of the same
 * kind and launches a new one. A report whose scenario id no longer matches the current session is
 * dropped.
 */
package com.taldalio.network

import com.taldalio.devstub.id
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

internal suspend fun handleInitControlEvent(
    event: NetEvent,
    deferred: CompletableDeferred<ProducerScope<NetEvent>?>,
    service: NetService,
    scope: CoroutineScope
) {
    when (event) {
        is NetEventScope -> {
            // This returns false if a scope, or the null set when collection ended, is already
            // stored.
            val accept = deferred.complete(event.scope)
            if (accept.not()) {
                // the deferred is already completed, so this scope is not used
                event.scope.close(null)
            } else {
                service.cChannel = event.scope
            }
        }
        is NetEventInitHook -> {
            // A later event with the same payload replaces the stored messenger.
            service.messengerPool[event.payload] = event.messenger
        }
        is NetEventLoadMessenger -> {
            // A later event with the same payload replaces the stored messenger.
            service.messengerPool[event.payload] = event.messenger
        }

        // if the session has changed, then clear all existing session results
        is NetEventProbeTcp -> {
            if (service.sessionId != event.netScenario.id()) {
                service.sessionId = event.netScenario.id()
                service.sessionReachable = null
                service.tcpReachableList = null
                service.udpReachableList = null
            }
            service.probeTcpJob?.let {
                // The field is cleared before cancelAndJoin suspends, and the new probe launches
                // only after the old one has fully finished.
                service.probeTcpJob = null
                it.cancelAndJoin()
            }
            service.probeTcpJob = scope.launch(u6.y_2.e()) {
                runTcpProbe(service, event)
            }
        }

        is NetEventTcpReachableEarlyReport -> {
            if (service.sessionId != event.netScenario.id()) return
            // shouldReport is read before sessionReachable is set, so it sees the state from
            // before this report.
            val shouldReport = service.shouldReport()
            service.sessionReachable = true
            if (shouldReport) {
                service.reportStatus(
                    event.netScenario,
                    65,
                    event.record
                )
            }
        }

        is NetEventTcpReachableFinalReport -> {
            if (service.sessionId != event.netScenario.id()) return
            service.tcpReachableList = event.record
            // This runs on every final report, so the other protocol's list may still be null
            // here.
            service.reportFinalResult(event.netScenario)
        }

        is NetEventProbeUdp -> {
            // Without a control channel the event is ignored entirely, and session state is left
            // untouched.
            val channel = service.cChannel ?: return
            // if the session has changed, then clear all existing session results
            if (service.sessionId != event.netScenario.id()) {
                service.sessionId = event.netScenario.id()
                service.sessionReachable = null
                service.tcpReachableList = null
                service.udpReachableList = null
            }
            service.probeUdpJob?.let {
                service.probeUdpJob = null
                it.cancelAndJoin()
            }
            service.probeUdpJob = scope.launch(u6.y_2.e()) {
                runUdpProbe(service, channel, event)
            }
        }

        is NetEventUdpReachableEarlyReport -> {
            // A matching early UDP report passes this check but changes no state.
            if (service.sessionId != event.netScenario.id()) return
        }

        is NetEventUdpReachableFinalReport -> {
            if (service.sessionId != event.netScenario.id()) return
            service.udpReachableList = event.record
            service.reportFinalResult(event.netScenario)
        }
    }
}
