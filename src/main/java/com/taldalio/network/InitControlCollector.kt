/*
 * Passes each event of a transformed flow to handleInitControlEvent. When the flow ends, normally,
 * by error or by cancellation, the pending scope resolves to null. Completing an already set
 * deferred does nothing, so waiters never hang after collection stops.
 */
package com.taldalio.network

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

internal suspend fun collectInitControl(
    channel: Flow<NetEvent>,
    deferred: CompletableDeferred<ProducerScope<NetEvent>?>,
    service: NetService,
    scope: CoroutineScope
) {
    x6.c0_2.h(channel)
        .onStart { }
        .onCompletion { deferred.complete(null) }
        .collect { event ->
            handleInitControlEvent(event, deferred, service, scope)
        }
}
