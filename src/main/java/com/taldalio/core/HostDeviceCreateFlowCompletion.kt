/*
 * Logs the end of the control flow, then completes the deferred with null.
 */
package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred
import timber.log.Timber

internal fun logControlFlowCompletion(deferred: CompletableDeferred<Unit?>) {
    Timber.tag("hd").d("control flow completion")
    deferred.complete(null)
}
