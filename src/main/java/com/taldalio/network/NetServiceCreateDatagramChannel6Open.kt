/*
 * Tags the calling thread for traffic statistics, using its thread id truncated to Int. It then
 * opens an IPv6 datagram channel from the supplied provider. As a newly opened NIO channel, it
 * starts unbound and in blocking mode.
 */
package com.taldalio.network

import android.net.TrafficStats

import java.net.StandardProtocolFamily
import java.nio.channels.DatagramChannel
import java.nio.channels.spi.SelectorProvider

import kotlinx.coroutines.CoroutineScope

class NetServiceCreateDatagramChannel6Open(private val provider: SelectorProvider) : suspend (CoroutineScope) -> DatagramChannel {
    override suspend fun invoke(scope: CoroutineScope): DatagramChannel {
        TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
        return provider.openDatagramChannel(StandardProtocolFamily.INET6)
    }
}
