/*
 * Sends a numbered debug heartbeat into the channel once per second until the scope stops or a
 * send fails.
 */
package com.taldalio.camera_streaming

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import timber.log.Timber
import kotlin.time.Duration.Companion.seconds

internal suspend fun CoroutineScope.runDebugHeartbeat(channel: SendChannel<MMsgDebug>) {
    var stopped = false
    var counter = 0
    try {
        while (isActive && !stopped) {
            delay(1.seconds)
            // trySend never suspends, so a full or closed channel ends the loop. The pre-increment
            // makes the first message 1.
            channel.trySend(MMsgDebug(++counter)).onFailure { stopped = true }
        }
    } catch (t: Throwable) {
        // Cancellation thrown from delay is caught and logged here, so the final stop log still
        // runs.
        Timber.tag("CS").d(t, "heart beat")
    }
    Timber.tag("CS").d("heart beat stop, $stopped")
}
