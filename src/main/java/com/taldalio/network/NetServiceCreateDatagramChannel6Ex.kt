/*
 * Configures a datagram channel for broadcast and for multicast on the given interface, enables
 * address reuse and switches the channel to non-blocking mode. It then returns that same channel,
 * typed as Any.
 */
package com.taldalio.network

import java.net.NetworkInterface
import java.net.StandardSocketOptions
import java.nio.channels.DatagramChannel

import kotlinx.coroutines.CoroutineScope

class NetServiceCreateDatagramChannel6Ex(
    private val datagramChannel: DatagramChannel,
    private val networkInterface: NetworkInterface
) : suspend (CoroutineScope) -> Any {
    override suspend fun invoke(scope: CoroutineScope): Any =
        datagramChannel.apply {
            setOption(StandardSocketOptions.SO_BROADCAST, true)
            // Outgoing multicast datagrams leave through this interface rather than one the system
            // picks.
            setOption(StandardSocketOptions.IP_MULTICAST_IF, networkInterface)
            setOption(StandardSocketOptions.SO_REUSEADDR, true)
            configureBlocking(false)
        }
}
