/*
 * Wraps this producer scope in a TaskMsgScope, sends it, then suspends until the channel closes.
 */
package com.taldalio.tasks

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<TaskMsg>.controlChannel() {
    val msg = TaskMsgScope(this)
    send(msg)
    awaitClose { }
}
