/*
 * Waits up to seven seconds for one datagram on a selector-registered channel and reports the
 * outcome through producer scopes. It first awaits the deferred scope and sends a ready notice. It
 * then loops on select with a shrinking timeout, receiving into the buffer until a datagram
 * arrives, abort is set, or time runs out. It finally decodes the received length of receivedData
 * as UTF-8 and sends a completion notice carrying the sender's address.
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

private class UdpPingReceiver(
    private val datagramChannel: DatagramChannel,
    private val deferred: Deferred<ProducerScope<UdpNotify>?>,
    private val abort: AtomicBoolean,
    private val buffer: ByteBuffer,
    private val msg: UdpNotify,
    private val selector: AbstractSelector,
    private val receivedData: ByteArray
) {
    suspend fun run(scope: CoroutineScope) {
        val startTs = SystemClock.uptimeMillis().milliseconds
        val endTs = startTs + 7.seconds
        // Starts as the full window, so the first select waits 7000 ms.
        var timeout = endTs - startTs
        var elapsed = 0.seconds
        var receivedAddr: SocketAddress? = null
        var done = false

        // 等待 deferred 完成，并发送就绪通知；失败则直接结束
        if (runCatching {
                // A null scope skips the send but still counts as success.
                deferred.await()?.send(UdpNotifyReady(Date().time))
            }.exceptionOrNull() != null
        ) {
            return
        }

        runCatching {
            while (!done && !abort.get()) {
                val n = withContext(Dispatchers.IO) {
                    // Runs on the IO dispatcher so the blocking wait does not hold the caller's
                    // thread; returns 0 on timeout or wakeup.
                    selector.select(timeout.inWholeMilliseconds)
                }

                val now = SystemClock.uptimeMillis().milliseconds
                elapsed = now - startTs
                if (n > 0) {
                    val keys = selector.selectedKeys()

                    val iterator = keys.iterator()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        // The selector never clears its selected set itself, so a key left in it
                        // would be reported again.
                        iterator.remove()

                        // A full buffer skips the read.
                        if (key.isReadable && buffer.hasRemaining()) {
                            receivedAddr = withContext(Dispatchers.IO) {
                                datagramChannel.receive(buffer)
                            }
                            if (receivedAddr != null) {
                                done = true
                            }
                        }
                    }
                }
                if (abort.get()) {
                    done = true
                } else if (!done) {
                    // 未超时则更新剩余等待时间
                    if (endTs > now) {
                        // For example, 2500 ms after start, the next select waits 4500 ms.
                        timeout = endTs - now
                    } else {
                        done = true
                    }
                }
            }
        }.onFailure { e ->
            // 错误通知发送成功则结束，否则继续发送完成通知
            runCatching {
                (msg as UdpNotifyScope).scope.send(UdpNotifyError(e))
                return
            }
        }

        // Limit becomes the bytes written and position 0, so remaining equals the received length.
        buffer.limit(buffer.position())
        buffer.rewind()
        val data = if (buffer.hasRemaining()) {
            val remaining = buffer.remaining()
            String(receivedData, 0, remaining, Charsets.UTF_8)
        } else null
        runCatching {
            (msg as UdpNotifyScope).scope.send(UdpNotifyComplete((receivedAddr as? InetSocketAddress)?.address))
        }
    }
}
