/*
 * Closes the held datagram channel, just as UdpPing6CloseChannel does.
 */
package com.taldalio.network

import java.nio.channels.DatagramChannel

class UdpPing6CloseChannelAlt(
    private val datagramChannel: DatagramChannel
) {

    suspend operator fun invoke() = datagramChannel.close()
}
