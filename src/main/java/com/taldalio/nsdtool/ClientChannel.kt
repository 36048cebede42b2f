package com.taldalio.nsdtool

import kotlin.time.Duration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import android.content.Context

import timber.log.Timber

import java.net.InetSocketAddress
import java.nio.channels.SocketChannel

object ClientChannel : Client {

    private const val TAG = "CCh"

    override suspend fun connect(
        context: Context,
        socketAddress: InetSocketAddress,
        network: SocketInitializer,
        timeout: Duration?,
    ): NetHolder? {
        val channel = withContext(Dispatchers.IO) { SocketChannel.open() }
        return try {
            // In blocking mode connect returns only after the connection is made, fails or times
            // out, so the result here is either true or an exception.
            withContext(Dispatchers.IO) { channel.configureBlocking(true) }
            // Binding is done while the socket is still unconnected.
            network.bindSocket(context, channel.socket())
            // The socket's connect takes the timeout in int milliseconds, at least 1 ms; 0, for no
            // timeout, waits without limit.
            val connectTimeout = timeout?.inWholeMilliseconds?.coerceIn(1L, Int.MAX_VALUE.toLong())?.toInt() ?: 0
            val connect = withContext(Dispatchers.IO) { runCatching { channel.socket().connect(socketAddress, connectTimeout); channel.isConnected } }
            connect.exceptionOrNull()?.let { e ->
                Timber.tag(TAG)
                Timber.e(e, "connect")
            }
            // A failed connect attempt counts as "not connected"
            if (connect.getOrDefault(false) == false) {
                Timber.tag(TAG)
                Timber.d("$socketAddress connect fail")
                Timber.tag(TAG)
                Timber.d("$socketAddress closed")
                channel.customRelease()
                return null
            }
            val remoteAddress = channel.remoteAddress
            Timber.tag(TAG)
            Timber.d("connect $remoteAddress")
            SocketChannelNetHolder(channel)
        } catch (ce: Throwable) {
            // Any throwable releases the channel and yields null instead of propagating.
            channel.customRelease()
            null
        }
    }
}
