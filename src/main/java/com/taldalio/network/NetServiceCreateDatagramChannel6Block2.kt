/*
 * Closes the given datagram channel when invoked. The channel cannot be null here, and the
 * coroutine scope argument is ignored.
 */
package com.taldalio.network

import java.nio.channels.DatagramChannel

import kotlinx.coroutines.CoroutineScope

class NetServiceCreateDatagramChannel6Block2(private val datagramChannel: DatagramChannel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        datagramChannel.close()
    }
}
