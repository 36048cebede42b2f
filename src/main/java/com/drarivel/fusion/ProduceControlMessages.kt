/*
 * Sends the producer's own scope as its first HMsgScope message, then suspends in awaitClose until
 * the channel closes or is cancelled.
 */
package com.drarivel.fusion

import com.taldalio.common.Tags
import com.taldalio.common.d

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun produceControlMessages(scope: ProducerScope<HMsg>) {
    val msg = HMsgScope(scope)
    scope.send(msg)
    scope.awaitClose {
        d(Tags.Activity, "await close, hmsg")
    }
}
