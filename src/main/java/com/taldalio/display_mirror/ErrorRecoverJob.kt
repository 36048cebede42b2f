/*
 * Waits three seconds, then posts an error-handler message with the signature and event key,
 * unless the scope is no longer active.
 */
package com.taldalio.display_mirror

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class ErrorRecoverJob internal constructor(
    private val channel: SendChannel<Any>,
    private val signature: Long,
    private val eventKey: Long,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(3.seconds)
        if (!scope.isActive) return
        // Send failures, such as a closed channel, are swallowed.
        runCatching {
            channel.send(MMsgErrorHandler(signature, eventKey))
        }
    }
}
