/*
 * On any error, completes the deferred with null; if it was already completed, nothing changes.
 */
package com.taldalio.network

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.FlowCollector

class UdpPing6CancelDeferred(
    private val deferred: CompletableDeferred<Unit?>
) {

    suspend operator fun invoke(scope: FlowCollector<*>, e: Throwable) {
        deferred.complete(null)
    }
}
