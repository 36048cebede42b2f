package com.taldalio.network

import android.net.TrafficStats
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey
import java.nio.channels.spi.AbstractSelector

// Tags the socket traffic with the current thread id and registers the channel for reading.
private suspend fun udpPingRegister(datagramChannel: DatagramChannel, selector: AbstractSelector): SelectionKey {
    // The Long thread id is cut to its low 32 bits.
    TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
    // The channel must be non-blocking and still open, or this throws.
    return datagramChannel.register(selector, SelectionKey.OP_READ)
}
