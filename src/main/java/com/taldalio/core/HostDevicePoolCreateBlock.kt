/*
 * Passes the flow through c0_2.h, logs its start and completion, and hands each element to
 * hostDevicePoolCreateCollect along with the pool and the deferred.
 */
package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import timber.log.Timber
import x6.c0_2

suspend fun CoroutineScope.hostDevicePoolCreateBlock(
    channel: Flow<Any>,
    deferred: CompletableDeferred<Unit?>,
    itself: HostDevicePool
) {
    c0_2.h(channel)
        .onStart {
            Timber.tag("hdp")
            Timber.d("control flow start")
        }.onCompletion {
            Timber.tag("hdp")
            Timber.d("control flow completion")

            // Completing with null here releases any awaiter however the flow ended; if the
            // deferred is already complete, this call changes nothing.
            deferred.complete(null)
        }.collect {
            hostDevicePoolCreateCollect(deferred, itself, it)
        }
}
