package com.taldalio.nsdtool

import B7.c_2

import D7.Dispatchers
import D7.withContext

import android.content.Context

import registry.e_2

import java.net.InetSocketAddress
import java.net.Socket

object ClientPlain : Client {

    private const val TAG = "CSo"

    override suspend fun connect(
        context: Context,
        socketAddress: InetSocketAddress,
        network: SocketInitializer,
        timeout: c_2,
    ): NetHolder? {
        val socket = Socket()
        return try {
            // Binding is done before connect, while the socket is still unconnected.
            network.bindSocket(context, socket)
            val connect = withContext(Dispatchers.IO) { runCatching { socket.connect(socketAddress) } }
            connect.exceptionOrNull()?.let { e ->
                e_2.a.c(TAG)
                e_2.a.e(e, "connect")
            }
            // Socket.connect returns nothing, so only a thrown exception marks failure; the socket
            // is released before returning null.
            if (connect.isFailure) {
                e_2.a.c(TAG)
                e_2.a.d("$socketAddress connect fail")
                e_2.a.c(TAG)
                e_2.a.d("$socketAddress closed")
                socket.customRelease()
                return null
            }
            val remoteSocketAddress = socket.remoteSocketAddress
            e_2.a.c(TAG)
            e_2.a.d("connect $remoteSocketAddress")
            SocketNetHolder(socket)
        } catch (ce: Throwable) {
            // Any throwable, including one from binding, releases the socket and yields null.
            socket.customRelease()
            null
        }
    }
}
