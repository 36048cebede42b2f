/*
 * Completes the deferred with Unit; later completions change nothing.
 */
package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred

internal suspend fun hostDevicePoolActivateTrailingBlock(deferred: CompletableDeferred<Unit>) {
    deferred.complete(Unit)
}
