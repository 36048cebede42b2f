package com.taldalio.display_mirror

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import timber.log.Timber

/**
 * Handles a failed buffer send: stops the encoder guard and reports a network error.
 */
internal class SendErrorHandler internal constructor(
    private val encoderGuard: EncoderGuard,
    private val scope: CoroutineScope,
    private val channel: Channel<Any>,
) {
    suspend operator fun invoke(throwable: Throwable, message: String) {
        Timber.tag("host-mirror")
        Timber.d(throwable, "abort send buffer, $message")
        // The encoder guard is cancelled first. A failed MMsgNetError send, such as on a closed
        // channel, is ignored.
        encoderGuard.cancelEncoderGuardJob("send error")
        runCatching {
            channel.send(MMsgNetError)
        }
    }
}
