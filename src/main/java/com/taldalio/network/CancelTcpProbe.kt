/*
 * Ends a probe by resolving its pending result to null and shutting down its supervisor job.
 */
package com.taldalio.network

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.cancelChildren

internal suspend fun <T> cancelTcpProbe(
    deferred: CompletableDeferred<T?>,
    supervisorJob: CompletableJob
) {
    deferred.complete(null)
    supervisorJob.complete()
    // Completing alone would wait for running children; cancelling them lets the join below return
    // once they stop.
    supervisorJob.cancelChildren()
    supervisorJob.join()
}
