/*
 * Sends the producer's own scope as its first event, then suspends until the channel closes.
 */
package com.taldalio.network

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun initControlChannel(channel: ProducerScope<NetEvent>) {
    channel.send(NetEventScope(channel))
    channel.awaitClose { }
}
