/*
 * Logs that the active-network flow finished and completes the shared scope deferred with null.
 */
package com.taldalio.network

import timber.log.Timber
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ProducerScope

internal fun activeNetworkMonitorJobCompletion(scopeDeferred: CompletableDeferred<ProducerScope<*>?>) {
    val logger = Timber.Forest
    logger.c("host-net-mode")
    logger.d("control flow completion")
    // This is a no-op if netCallbackFlow already stored its producer scope; otherwise any awaiting
    // push-back receives null and closes nothing.
    scopeDeferred.complete(null)
}
