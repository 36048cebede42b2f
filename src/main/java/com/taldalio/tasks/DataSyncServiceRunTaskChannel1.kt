/*
 * Sends a SyncIoMsgScope wrapping the producer as its first message, then suspends until the
 * channel closes.
 */
package com.taldalio.tasks

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

private suspend fun runTaskChannel(scope: ProducerScope<SyncIoMsg>) {
    val msgScope: SyncIoMsgScope = SyncIoMsgScope(scope)
    scope.send(msgScope)
    scope.awaitClose {
    }
}
