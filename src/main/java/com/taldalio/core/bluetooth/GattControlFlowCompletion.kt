/*
 * Marks the end of the GATT control flow by logging it and completing the injected deferred.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.CompletableDeferred

class GattControlFlowCompletion(
    private val deferred: CompletableDeferred<Unit?>,
) {
    suspend fun run(cause: Throwable?) {
        d(Tags.Gatt, "gatt control flow completion")
        // Completes with null even when cause is non-null.
        deferred.complete(null)
    }
}
