/*
 * Registers the datagram channel with the selector for read readiness, after tagging this thread's
 * traffic statistics.
 */
package com.taldalio.network

import android.net.TrafficStats
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey
import java.nio.channels.spi.AbstractSelector

class UdpPing6RegisterChannel(
    private val datagramChannel: DatagramChannel,
    private val selector: AbstractSelector
) {

    suspend operator fun invoke(): SelectionKey {
        // The tag is the current thread id, narrowed to Int.
        TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())

        return datagramChannel.register(selector, SelectionKey.OP_READ)
    }
}
