/*
 * Copies one datagram into the buffer and returns its sender, or null if a non-blocking channel
 * has none waiting.
 */
package com.taldalio.network

import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel

private suspend fun udpPingReceive(datagramChannel: DatagramChannel, buffer: ByteBuffer): SocketAddress? {
    return datagramChannel.receive(buffer)
}
