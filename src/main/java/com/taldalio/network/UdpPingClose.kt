/*
 * Closes the datagram channel, which also cancels its selector registrations.
 */
package com.taldalio.network

import java.nio.channels.DatagramChannel

private suspend fun udpPingClose(datagramChannel: DatagramChannel) {
    datagramChannel.close()
}
