/*
 * Sends a timestamped keep-alive every three seconds for as long as the given scope stays active.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.seconds

internal suspend fun TaskDispatcher.startKeepAlive(scope: CoroutineScope) {
    while (scope.isActive) {
        val timestamp = System.currentTimeMillis()
        // The empty callback discards each send's success flag.
        sendKeepAlive(
            timestamp
        ) { }
        // Wait before sending the next keep alive
        delay(3.seconds)
    }
}
