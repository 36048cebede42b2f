/*
 * Opens a non-blocking socket channel to one address as a suspending call, binding the socket
 * through the supplied initializer before connecting. The work runs on the IO dispatcher inside a
 * cancellable continuation. connect_v2 receives the selector, the channel, the address, the
 * timeout, a reader of cancelFlag and a callback that sets isConnect; the cancellation handler is
 * what sets cancelFlag. Once the continuation resumes, isConnect decides whether the channel is
 * wrapped in a SocketChannelNetHolder or released and answered with null.
 */
package com.taldalio.nsdtool

import android.content.Context
import android.net.TrafficStats
import com.taldalio.log_utils.LogFilter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.net.InetSocketAddress
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import java.net.StandardSocketOptions
import java.nio.channels.spi.SelectorProvider
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * @param context 綁定 socket 時傳給 [network] 用
 * @param socketAddress 提供連線對象
 * @param network 用來 bind socket
 * @param timeout 就是 connect 用來 block 的時間
 * @param onCancel 若 [connect] 被取消，則會呼叫 [onCancel]
 * @param ioDispatcher IO 操作會執行的 Dispatcher
 */
class AsyncChannel(
    private val context: Context,
    private val socketAddress: InetSocketAddress,
    private val network: SocketInitializer,
    private val timeout: Duration = 7.seconds,
    internal val onCancel: () -> Unit = {},
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    /** 這個會在 [connect] 被取消時設定為 true */
    internal var cancelFlag = false

    /**
     * 這個是會在 connect_v2 連線成功時設為 true
     */
    internal var isConnect = false

    /**
     * 回傳包裝 socketChannel 的 [SocketChannelNetHolder]，連線失敗時回傳 null
     */
    suspend fun connect(): SocketChannelNetHolder? {
        return withContext(ioDispatcher) {
            suspendCancellableCoroutine<SocketChannel> { continuation ->
                try {
                    // Tags this thread's socket traffic for TrafficStats accounting, using the
                    // thread id narrowed to Int.
                    TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
                    val selectorProvider = SelectorProvider.provider()
                    val socketChannel = selectorProvider.openSocketChannel().apply {
                        setOption(StandardSocketOptions.SO_KEEPALIVE, true)
                        // The channel must be non-blocking before it is registered with a
                        // selector, or register throws IllegalBlockingModeException.
                        configureBlocking(false)
                        // 任一錯誤都會中斷後面的 connect
                        try {
                            network.bindSocket(context, socket())
                        } catch (e: Throwable) {
                            // Closes the channel so a failed bind does not leave it open, then
                            // rethrows so the outer catch resumes with the error.
                            runCatching { close() }
                            throw e
                        }
                    }
                    val selector = selectorProvider.openSelector()
                    val selectionKey = socketChannel.register(selector, SelectionKey.OP_CONNECT)
                    // Each cleanup step is wrapped in runCatching so one failure, such as an
                    // already closed selector, does not skip the rest; wakeup releases a select
                    // that is still blocking.
                    continuation.invokeOnCancellation {
                        cancelFlag = true
                        runCatching { selector.wakeup() }
                        runCatching { selectionKey.cancel() }
                        runCatching { selector.close() }
                        runCatching { socketChannel.customRelease() }
                        runCatching { onCancel() }
                    }
                    runCatching {
                        connect_v2(
                            selector,
                            socketChannel,
                            socketAddress,
                            timeout,
                            { cancelFlag },
                            { isConnect = true }
                        )
                    }.run {
                        // The key and selector are released on both success and failure before the
                        // result is examined, while the channel itself is kept for the success
                        // path.
                        selectionKey.cancel()
                        selector.close()
                        this
                    }.onFailure { error ->
                        socketChannel.customRelease()
                        continuation.resumeWithException(error)
                        // Leaves the block so the continuation is not resumed a second time below.
                        return@suspendCancellableCoroutine
                    }.let {
                        val myOnCancel: (Throwable, SocketChannel, CoroutineContext) -> Unit = { _, s, _ ->
                            s.customRelease()
                        }
                        // If cancellation arrives after this resume but before the value is
                        // delivered, myOnCancel releases the channel.
                        continuation.resume(socketChannel, onCancellation = myOnCancel)
                    }
                } catch (e: Throwable) {
                    // Reached when opening, binding or registering fails before connect_v2 runs.
                    continuation.resumeWithException(e)
                }
            }
        }
            .run {
                val socketChannel = this
                // When connect_v2 returned without throwing but never called the isConnect
                // callback, the channel is released and null is returned.
                if (!isConnect) {
                    socketChannel.customRelease()
                    Timber.tag("NC").d(
                        "${LogFilter.hideIp(socketAddress)} connect fail, ${LogFilter.hideIp(socketAddress.address)}, closed"
                    )

                    null
                } else {
                    // The remote address is read only for the log line below, where it is masked
                    // through LogFilter.
                    val connectResponseSocketAddress = socketChannel.readRemoteSocketAddress()
                    Timber.tag("NC").d("connect ${LogFilter.hideIp(connectResponseSocketAddress)}")
                    SocketChannelNetHolder(socketChannel)
                }
            }
    }
}
