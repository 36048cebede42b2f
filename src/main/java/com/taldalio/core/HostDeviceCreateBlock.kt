/*
 * Passes the flow through c0_2.h and collects it, handing start, completion and each element to
 * separate hostDeviceCreate helpers.
 */
package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import x6.c0_2

suspend fun CoroutineScope.hostDeviceCreateBlock(
    channel: Flow<Any>,
    deferred: CompletableDeferred<Unit?>,
    itself: HostDevice,
) {
    // Suspends until the flow ends, and onCompletion runs whether it ends normally, by error or by
    // cancellation.
    c0_2.h(channel).onStart { hostDeviceCreateOnStart() }
        .onCompletion { hostDeviceCreateOnCompletion(deferred) }
        .collect { hostDeviceCreateCollect(deferred, itself, this, it) }
}
