/*
 * Completes the deferred with true; the cast throws unless it is a CompletableDeferred.
 */
package com.taldalio.log_utils

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

internal suspend fun completeCallbackAction(deferredCallback: Deferred<Boolean>) {
    (deferredCallback as CompletableDeferred<Boolean>).complete(true)
}
