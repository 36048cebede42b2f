/*
 * Waits three seconds, then, if the scope is still active, sends an MMsgErrorHandler with the same
 * io as the MMsgEncoderError; other message types fail the cast.
 */
package com.taldalio.display_mirror

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.seconds

internal suspend fun CoroutineScope.handleEncoderError(channel: ProducerScope<MMsg>, msg: MMsg) {
    delay(3.seconds)
    if (isActive) {
        channel.send(MMsgErrorHandler((msg as MMsgEncoderError).io))
    }
}
