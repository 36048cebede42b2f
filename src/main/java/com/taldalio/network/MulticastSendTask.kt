/*
 * Sends the whole message as one datagram to the multicast address and wraps any exception in a
 * failed Result.
 */
package com.taldalio.network

import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel

private class MulticastSendTask(
    private val datagramChannel: DatagramChannel,
    private val message: ByteArray,
    private val multicastAddress: InetSocketAddress
) {
    /**
     * Remains 0 until a send succeeds.
     */
    var sent: Int = 0

    suspend fun run(): Result<Unit> = runCatching {
        sent = datagramChannel.send(ByteBuffer.wrap(message), multicastAddress)
    }
}
