/*
 * Prepares an already opened datagram channel for broadcast with address reuse and non-blocking
 * mode; a null channel is passed straight through.
 */
package com.taldalio.network

import java.net.StandardSocketOptions
import java.nio.channels.DatagramChannel

import kotlinx.coroutines.CoroutineScope

class NetServiceCreateDatagramChannel4Ex(private val datagramChannel: DatagramChannel?) : suspend (CoroutineScope) -> DatagramChannel? {
    override suspend fun invoke(scope: CoroutineScope): DatagramChannel? =
        datagramChannel?.apply {
            setOption(StandardSocketOptions.SO_BROADCAST, true)
            setOption(StandardSocketOptions.SO_REUSEADDR, true)
            // A channel must be non-blocking before it can be registered with a selector.
            configureBlocking(false)
        }
}
