/*
 * Suspend callback that completes the given deferred with Unit, releasing any waiter; later calls
 * change nothing.
 */
package com.taldalio.core

import kotlinx.coroutines.CompletableDeferred

class HostDeviceHdMsgSocketStateReport2(
   private val deferred: CompletableDeferred<Unit>
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        deferred.complete(Unit)
    }
}
