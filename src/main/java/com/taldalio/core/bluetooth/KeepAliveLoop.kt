/*
 * Sends a keep-alive stamped with the current wall-clock time every three seconds until the given
 * scope is cancelled, ignoring each send's result.
 */
package com.taldalio.core.bluetooth

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun TaskDispatcher.keepAliveLoop(internalScope: CoroutineScope) {
    while (internalScope.isActive) {
        val timestamp = System.currentTimeMillis()
        sendKeepAlive(timestamp) { _, _ -> }
        // Keep alive
        delay(3.toDuration(DurationUnit.SECONDS))
    }
}
