/*
 * Waits up to seven seconds of uptime for one datagram, reporting through the channel reached via
 * UdpNotifyScope. It sends a ready notice, then repeats select and receive until a sender address
 * arrives, abort is set or the deadline passes. It then reports either an error or a completion
 * carrying the sender's IP address.
 */
package com.taldalio.network

import android.os.SystemClock
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.spi.AbstractSelector
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.udpPingLoop(
    buffer: ByteBuffer,
    receivedData: ByteArray,
    msg: UdpNotify,
    abort: AtomicBoolean,
    selector: AbstractSelector,
    datagramChannel: DatagramChannel
) {
    // Uptime is captured once and is the start for both the deadline and the elapsed time.
    val systemClock = SystemClock.uptimeMillis().milliseconds
    val deadline: Duration =
        systemClock + 7.seconds
    var remainingDuration: Duration = deadline - systemClock
    var elapsedTime = Duration.ZERO
    var address: SocketAddress? = null
    var connectionClosed = false
    val readyResult = runCatching {
        (msg as UdpNotifyScope).scope.channel.send(UdpNotifyReady(Date().time))
    }
    // If the ready notice cannot be sent, including when msg is not a UdpNotifyScope, the loop
    // never starts.
    if (readyResult.exceptionOrNull() != null) {
        return
    }

    val loopResult = runCatching {
        while (connectionClosed.not() && abort.get().not()) {
            // Blocking select and receive calls run on the IO dispatcher.
            val keyCount = withContext(Dispatchers.IO) {
                udpPingSelect(selector, remainingDuration)
            }

            val now = SystemClock.uptimeMillis().milliseconds
            elapsedTime = now - systemClock
            if (keyCount > 0) {
                val selectedKeys = selector.selectedKeys()
                val keyIterator = selectedKeys.iterator()

                while (keyIterator.hasNext()) {
                    val key = keyIterator.next()
                    // The selector never clears its selected set, so a key left in it would be
                    // handled again next round.
                    keyIterator.remove()

                    // A non-null sender address means a datagram arrived and ends the loop.
                    if (key.isReadable && buffer.hasRemaining()) {
                        address = withContext(Dispatchers.IO) {
                            udpPingReceive(datagramChannel, buffer)
                        }
                        if (address != null) {
                            connectionClosed = true
                        }
                    }
                }
            }

            if (abort.get()) {
                connectionClosed = true
            } else {
                if (connectionClosed.not()) {
                    // Example: if the start is 1000 ms and the deadline 8000 ms, a wakeup at 3500
                    // ms leaves 4500 ms for the next select.
                    if (deadline.compareTo(now) > 0) {
                        remainingDuration =
                            deadline.minus(now)
                    } else {
                        connectionClosed = true
                    }
                }
            }
        }
    }

    val error = loopResult.exceptionOrNull()
    if (error != null) {
        // If the error cannot be delivered, fall through and report completion instead.
        runCatching {
            (msg as UdpNotifyScope).scope.channel.send(UdpNotifyError(error))
            // This return sits inside runCatching, so completion is skipped only when the error
            // was delivered.
            return
        }
    }

    // Limit becomes the received byte count and position zero, so remaining() is the datagram
    // length.
    buffer.limit(buffer.position())
    buffer.rewind()
    if (buffer.hasRemaining()) {
        val request = String(receivedData, 0, buffer.remaining())
    }
    runCatching {
        (msg as UdpNotifyScope).scope.channel.send(UdpNotifyComplete((address as? InetSocketAddress)?.address))
    }
}
