/*
 * Builds a cold flow that registers a default-network callback, giving NetModeCallback this
 * producer. It publishes the producer scope through the deferred so a failed push-back can close
 * it, and unregisters the callback when the flow closes.
 */
package com.taldalio.network

import timber.log.Timber
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal fun netCallbackFlow(
    mode: HostNetMode,
    scopeDeferred: CompletableDeferred<ProducerScope<*>?>,
): Flow<NetNotify> = callbackFlow {
    val netModeCallback = NetModeCallback(this)
    // Registration comes before the deferred check, so even a producer that is closed at once
    // still reaches awaitClose and unregisters.
    mode.connectivityManager.registerDefaultNetworkCallback(netModeCallback)

    // The deferred was already completed: close this producer
    if (!scopeDeferred.complete(this)) close()

    // Suspends until the producer closes, by cancellation or close(). Without this cleanup the
    // callback would stay registered with the ConnectivityManager.
    awaitClose {
        Timber.tag("host-net-mode")
        Timber.d("await close, net notify")
        mode.connectivityManager.unregisterNetworkCallback(netModeCallback)
    }
}
