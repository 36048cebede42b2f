package com.taldalio.core.bluetooth

import java.util.Date
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Sends a retry message to [channel] after a short delay, unless this scope is no longer active.
 * Send failures are ignored.
 * */
suspend fun CoroutineScope.sendRetryAfterDelay(channel: ProducerScope<ControllerMessage>) {
    delay(50.milliseconds)
    if (!isActive) return
    // runCatching swallows every exception from send, including one from a closed channel, so the
    // caller never sees it.
    runCatching {
        // Tags the retry with the current wall-clock time in milliseconds.
        channel.send(WritePackRetry(Date().time))
    }
}
