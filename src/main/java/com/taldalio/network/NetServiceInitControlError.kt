/*
 * Completes the given deferred with null on every call, ignoring both the collector and the cause.
 */
package com.taldalio.network

import kotlinx.coroutines.CompletableDeferred

class NetServiceInitControlError(private val deferred: CompletableDeferred<Any?>) : suspend (Any, Throwable?) -> Unit {
    override suspend fun invoke(collector: Any, cause: Throwable?) {
        // If the deferred is already completed, this call leaves it unchanged.
        deferred.complete(null)
    }
}
