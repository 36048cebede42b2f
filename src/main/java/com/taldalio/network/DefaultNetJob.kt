/*
 * Collects the default-network notification flow, wrapped by c0_2.h, logging at start and
 * completion, and turns each notification into mode messages for netSpec through
 * defaultNetNotifyCollector.
 */
package com.taldalio.network

import G7.c0_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

internal suspend fun defaultNetJob(
    netCallbackFlow: Flow<NetNotify>,
    pushBack: SuspendPushBack,
    netSpec: NetSpecDefault,
) {
    // Unlike the active-network job, completion here completes no deferred.
    c0_2.h(netCallbackFlow)
        .onStart { defaultNetJobStart() }
        .onCompletion { defaultNetJobCompletion() }
        .collect { defaultNetNotifyCollector(netNotify = it, netSpec = netSpec, pushBack = pushBack) }
}
