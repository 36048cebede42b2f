/*
 * Publishes the producer scope as the first message, then suspends until the channel is closed.
 */
package com.taldalio.camera_streaming

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import timber.log.Timber

private suspend fun controlLoopChannel(scope: ProducerScope<MMsg>) {
    scope.send(MMsgScope(scope))
    // Without this wait the producer block would return and end the channel early.
    scope.awaitClose { Timber.tag("CS").d("await close, mmsg") }
}
