/*
 * Waits 50 ms and, if the given scope is still active, sends a WritePackRetry stamped with the
 * current time; runCatching swallows any send failure, such as a closed channel.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.util.Date
import kotlin.time.Duration.Companion.milliseconds

internal class StartRetryTimer(private val channel: ProducerScope<Any>) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val delay = 50.milliseconds
        delay(delay)

        if (scope.isActive) {
            runCatching {
                channel.send(WritePackRetry(Date().time))
            }
        }
    }
}
