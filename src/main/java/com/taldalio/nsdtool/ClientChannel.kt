package com.taldalio.nsdtool

import B7.c_2

import D7.Dispatchers
import D7.withContext

import android.content.Context

import registry.e_2

import java.net.InetSocketAddress
import java.nio.channels.SocketChannel

object ClientChannel : Client {

    private const val TAG = "CCh"

    override suspend fun connect(
        context: Context,
        socketAddress: InetSocketAddress,
        network: SocketInitializer,
        timeout: c_2,
    ): NetHolder? {
        val channel = withContext(Dispatchers.IO) { SocketChannel.open() }
        return try {
            // In blocking mode connect returns only after the connection is made or fails, so the
            // result here is either true or an exception.
            withContext(Dispatchers.IO) { channel.configureBlocking(true) }
            // Binding is done while the socket is still unconnected.
            network.bindSocket(context, channel.socket())
            val connect = withContext(Dispatchers.IO) { runCatching { channel.connect(socketAddress) } }
            connect.exceptionOrNull()?.let { e ->
                e_2.a.c(TAG)
                e_2.a.e(e, "connect")
            }
            // A failed connect attempt counts as "not connected"
            if (connect.getOrDefault(false) == false) {
                e_2.a.c(TAG)
                e_2.a.d("$socketAddress connect fail")
                e_2.a.c(TAG)
                e_2.a.d("$socketAddress closed")
                channel.customRelease()
                return null
            }
            val remoteAddress = channel.remoteAddress
            e_2.a.c(TAG)
            e_2.a.d("connect $remoteAddress")
            SocketChannelNetHolder(channel)
        } catch (ce: Throwable) {
            // Any throwable releases the channel and yields null instead of propagating.
            channel.customRelease()
            null
        }
    }
}
