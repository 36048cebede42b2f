package com.taldalio.network

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.FlowCollector

// Completes the pending result with null once the flow has finished.
private suspend fun <T> FlowCollector<*>.udpPingCancel(deferred: CompletableDeferred<T?>, cause: Throwable?) {
    // Has no effect if a result was already set; cause is ignored.
    deferred.complete(null)
}
