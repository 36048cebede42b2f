/*
 * Registers a default-network-active listener built on this producer, hands the producer to
 * whoever awaits the deferred, and removes the listener once the producer closes.
 */
package com.taldalio.network

import timber.log.Timber
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

private suspend fun ProducerScope<Unit>.startActiveNetworkMonitorCallback(
    mode: HostNetMode,
    deferred: CompletableDeferred<ProducerScope<Unit>>
) {
    val observer = ActiveListener(this)
    mode.connectivityManager.addDefaultNetworkActiveListener(observer)
    // 把当前流交给等待方；若 deferred 已经完成，则关闭当前流
    if (!deferred.complete(this)) {
        close()
    }
    // awaitClose suspends until the channel closes, so the listener stays registered for exactly
    // the producer's lifetime.
    this.awaitClose {
        Timber.tag("host-net-mode")
        Timber.d("await close, scope active")
        mode.connectivityManager
            .removeDefaultNetworkActiveListener(observer)
    }
}
