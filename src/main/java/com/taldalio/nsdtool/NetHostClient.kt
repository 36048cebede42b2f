/*
 * Client-side connection helpers. connect_v2 drives a non-blocking SocketChannel connect through a
 * Selector under a deadline and a cancellation check, then completes it with finishConnect.
 * directConnect picks a client implementation from the ConnectionInfo's socket class and, for
 * channels, its op mode, and returns the resulting NetHolder. The remaining members are small
 * wrappers around runCatching, a remote-address accessor and a debug log helper.
 */
package com.taldalio.nsdtool

import android.annotation.SuppressLint
import android.content.Context

import com.taldalio.misc.unsetOps

import timber.log.Timber

import java.net.InetSocketAddress
import java.net.SocketAddress
import java.nio.channels.SelectionKey
import java.nio.channels.Selector
import java.nio.channels.SocketChannel

import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource

private const val DEBUG = false
private const val TAG = "NC"

// Linux TCP keepalive socket option constants
private const val SOL_TCP = 6
private const val TCP_KEEPIDLE = 4
private const val TCP_KEEPINTVL = 5
private const val TCP_KEEPCNT = 6

@SuppressLint("ObsoleteSdkInt")
internal fun SocketChannel.readRemoteSocketAddress(): SocketAddress = remoteAddress!!

private inline fun noException(block: () -> Unit): Result<Unit> =
    runCatching { block() }

private suspend inline fun coNoException(block: suspend () -> Unit): Result<Unit> =
    runCatching { block() }

fun connect_v2(
    selector: Selector,
    socketChannel: SocketChannel,
    socketAddress: InetSocketAddress,
    timeout: Duration = 7.seconds,
    isCancelled: () -> Boolean,
    onConnect: () -> Unit = {}
) {
    // The loop below ends early only if this channel is registered with the selector for
    // OP_CONNECT. Otherwise it waits out the full timeout or until isCancelled returns true.
    socketChannel.connect(socketAddress)
    val startMark = TimeSource.Monotonic.markNow()
    var timeRemaining = timeout
    var connected = false
    while (!isCancelled() && !connected && timeRemaining > 0.seconds) {
        // select(0) would block without limit, so a sub-millisecond remainder is raised to 1 ms.
        // For example, 0.4 ms remaining gives inWholeMilliseconds 0, which becomes 1.
        val selectCount = selector.select(timeRemaining.inWholeMilliseconds.coerceAtLeast(1L))
        val elapsed = TimeSource.Monotonic.markNow() - startMark
        // The remaining time is recomputed from the fixed start mark, so early wakeups do not
        // stretch the deadline. For example, a 7 s timeout with 2.5 s elapsed leaves 4.5 s.
        timeRemaining = if (timeout > elapsed) timeout - elapsed else 0.seconds
        if (selectCount != 0) {
            val selectedKeys = selector.selectedKeys()
            val iterator = selectedKeys.iterator()
            while (iterator.hasNext()) {
                val key = iterator.next()
                // Removing the key from the selected set means a later select reports it again
                // only if it becomes ready anew.
                iterator.remove()
                if (key.isConnectable) {
                    key.unsetOps(SelectionKey.OP_CONNECT)
                    connected = true
                }
            }
        }
    }

    // This runs even after a timeout or cancellation. For a non-blocking channel, finishConnect
    // throws if the connect failed and returns false if it is still pending, in which case
    // onConnect is skipped and no error is raised.
    if (socketChannel.finishConnect()) {
        onConnect()
    }
}

suspend fun directConnect(
    context: Context,
    info: ConnectionInfo,
    timeout: Duration? = null
): NetHolder? {
    return when (info.socketClass) {
        SocketClass.Socket ->
            ClientPlain.connect(context, info.socketAddress, info.network, timeout)

        // Only this branch turns exceptions other than cancellation into a null result; the other
        // two branches let them propagate.
        SocketClass.SocketChannel -> runCatching {
            when (info.opMode) {
                OpMode.Sync ->
                    ClientChannel.connect(context, info.socketAddress, info.network, timeout)

                OpMode.Async ->
                    AsyncChannel(
                        context,
                        info.socketAddress,
                        info.network,
                        timeout ?: 7.seconds
                    ).connect()
            }
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()

        SocketClass.SSLSocket ->
            ClientSSL.connect(context, info.socketAddress, info.network, timeout)
    }
}

/**
 * The op mode is logged only for SocketChannel, since directConnect consults it only in that
 * branch.
 */
private fun logSocketMode(
    socketClass: SocketClass,
    opMode: OpMode
) {
    if (socketClass == SocketClass.SocketChannel) {
        Timber.tag(TAG).d("connect, $socketClass, $opMode")
    } else {
        Timber.tag(TAG).d("connect, $socketClass")
    }
}
