/*
 * Collects the active-network notification flow, wrapped by c0_2.h, until it ends, handing each
 * notification to activeNotifyCollector with the given push-back.
 */
package com.taldalio.network

import G7.c0_2
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

internal suspend fun activeNetworkMonitorJob(
    netCallbackFlow: Flow<ActiveNotify>,
    scopeDeferred: CompletableDeferred<ProducerScope<*>?>,
    pushBack: SuspendPushBack,
) {
    // Completion, normal or failed, completes the shared deferred with null only if nothing has
    // completed it yet.
    c0_2.h(netCallbackFlow)
        .onStart { activeNetworkMonitorJobStart() }
        .onCompletion { activeNetworkMonitorJobCompletion(scopeDeferred) }
        .collect { activeNotifyCollector(activeNotify = it, pushBack = pushBack) }
}
