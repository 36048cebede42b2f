package com.taldalio.network

import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel

/**
 * Returns null when no datagram is waiting; bytes beyond the buffer's remaining space are dropped.
 */
suspend fun udpPingReceive(channel: DatagramChannel, buffer: ByteBuffer): SocketAddress? =
    channel.receive(buffer)
