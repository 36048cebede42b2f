/*
 * Opens a non-blocking socket channel, binds it through the given initializer, and waits on a
 * selector for the connect event within a timeout. connect forwards to connect_v0, which registers
 * the channel for OP_CONNECT, loops on select until the key becomes connectable or time runs out,
 * then confirms the connection with finishConnect. On success it returns the channel wrapped in a
 * holder. Every failure path releases the channel and returns null instead of throwing.
 */
package com.taldalio.nsdtool

import android.content.Context
import android.net.TrafficStats
import com.taldalio.log_utils.LogFilter
import java.net.InetSocketAddress
import java.net.StandardSocketOptions
import java.nio.channels.SelectionKey
import java.nio.channels.spi.SelectorProvider
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal data object ClientChannelAsync : Client {
    override suspend fun connect(context: Context, socketAddress: InetSocketAddress, network: SocketInitializer, timeout: Duration?): SocketChannelNetHolder? {
        return connect_v0(context, socketAddress, network, timeout)
    }

    private const val TAG = "CCh-a"

    suspend fun connect_v0(context: Context, socketAddress: InetSocketAddress, network: SocketInitializer, timeout: Duration?): SocketChannelNetHolder? {
        val provider = SelectorProvider.provider()
        val selector = withContext(Dispatchers.IO) { provider.openSelector() }
        val socketChannel = withContext(Dispatchers.IO) {
            // Sets this IO thread's TrafficStats tag to its thread id, truncated to Int, before
            // the channel is opened on the same thread.
            TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
            provider.openSocketChannel()
        }

        try {
            withContext(Dispatchers.IO) { socketChannel.setOption(StandardSocketOptions.SO_KEEPALIVE, true) }
            // The channel must be non-blocking before it is registered with the selector, and this
            // also lets connect return at once.
            withContext(Dispatchers.IO) { socketChannel.configureBlocking(false) }
            withContext(Dispatchers.IO) { runCatching { network.bindSocket(context, socketChannel.socket()) } }
                .onFailure {
                    withContext(Dispatchers.IO) { runCatching { socketChannel.close() } }
                    runCatching { selector.close() }
                    return null
                }

            var connected = false
            // use closes the selector when the block exits, including on the early return after a
            // failed connect.
            selector.use {
                try {
                    val key = socketChannel.register(selector, SelectionKey.OP_CONNECT)
                    try {
                        // In non-blocking mode connect usually returns false, and completion is
                        // then reported through OP_CONNECT.
                        runCatching { withContext(Dispatchers.IO) { socketChannel.connect(socketAddress) } }
                            .onFailure {
                                customRelease(socketChannel)
                                return null
                            }

                        val start = TimeSource.Monotonic.markNow()
                        val total = timeout ?: 7.seconds
                        var remain = total
                        var success = false

                        // wait for the connect event until the timeout, counted from start, runs out
                        while (!success && remain > 0.seconds) {
                            // The wait is kept at 1 ms or more because select(0) blocks with no
                            // limit. For example, 0.4 ms remaining becomes 0 through toLong and is
                            // raised to 1.
                            val count = withContext(Dispatchers.IO) { selector.select(remain.toLong(DurationUnit.MILLISECONDS).coerceAtLeast(1L)) }
                            val duration = TimeSource.Monotonic.markNow() - start
                            // The remaining time is recomputed from the fixed start mark, so early
                            // wakeups never extend the total. With 7 s total and 2.5 s elapsed,
                            // 4.5 s remain.
                            remain = if (total > duration) total - duration else 0.seconds

                            if (count != 0) {
                                val iterator = selector.selectedKeys().iterator()
                                while (iterator.hasNext()) {
                                    val selectionKey = iterator.next()
                                    // Handled keys are removed so the next select does not report
                                    // them again.
                                    iterator.remove()
                                    if (selectionKey.isConnectable) {
                                        // Clearing the OP_CONNECT bit stops a ready key from
                                        // firing again, and setting success ends the outer loop.
                                        selectionKey.apply { interestOps(interestOps() xor SelectionKey.OP_CONNECT) }
                                        success = true
                                    }
                                }
                            }
                        }
                    } finally {
                        // Cancelling deregisters the channel even if waiting threw.
                        key.cancel()
                    }
                    // finishConnect returns false while the connection is still pending, and a
                    // thrown error is also mapped to false.
                    connected = runCatching { socketChannel.finishConnect() }.getOrDefault(false)
                } catch (t: Throwable) {
                    Timber.tag(TAG).d(t, "raw")
                }
            }
            if (connected.not()) {
                Timber.tag(TAG).d("${LogFilter.hideIp(socketAddress)} connect fail, ${LogFilter.hideIp(socketAddress.address)}, closed")

                customRelease(socketChannel)
                return null
            }
            socketChannel.remoteAddress.let { Timber.tag(TAG).d("connect ${LogFilter.hideIp(it)}") }
            return SocketChannelNetHolder(socketChannel)
        } catch (t: Throwable) {
            runCatching { selector.close() }
            customRelease(socketChannel)
            return null
        }
    }
}
