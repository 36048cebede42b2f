/*
 * Completes the deferred with true; once it is completed, further calls have no effect.
 */
package com.taldalio.log_utils

import kotlinx.coroutines.CompletableDeferred

internal object ResolveCallback {
    fun resolve(deferredCallback: CompletableDeferred<Boolean>) {
        deferredCallback.complete(true)
    }
}
