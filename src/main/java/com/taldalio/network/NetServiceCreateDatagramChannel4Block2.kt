/*
 * Closes the datagram channel it was given, or does nothing and yields null when that channel is
 * null.
 */
package com.taldalio.network

import java.nio.channels.DatagramChannel

import kotlinx.coroutines.CoroutineScope

class NetServiceCreateDatagramChannel4Block2(private val datagramChannel: DatagramChannel?) : suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? = datagramChannel?.close()
}
