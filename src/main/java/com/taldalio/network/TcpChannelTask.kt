/*
 * Wraps the producer in a TcpProbeMsgScope, sends it down its own channel, then suspends until
 * that channel closes.
 */
package com.taldalio.network

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun tcpChannelTask(scope: ProducerScope<TcpProbeMsg>) {
    val tcpProbeMsgScope = TcpProbeMsgScope(scope)
    scope.send(tcpProbeMsgScope)
    // Suspend until the channel is closed.
    scope.awaitClose { }
}
