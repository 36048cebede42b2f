/*
 * Logs completion and completes the deferred with null, so callers awaiting it resume without a
 * value.
 */
package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

fun <T> FlowCollector<*>.controlFlowCompletion(deferred: CompletableDeferred<T?>, t: Throwable?) {
    Timber.tag("hd")
    Timber.d("control flow completion")
    deferred.complete(null)
}
