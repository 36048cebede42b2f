/*
 * Opens a plain TCP socket to the given address, first binding it through the passed
 * SocketInitializer, and wraps it in a SocketNetHolder once connected. A failed connect or any
 * thrown error releases the socket and yields null.
 */
package com.taldalio.nsdtool

import kotlin.time.Duration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import android.content.Context

import timber.log.Timber

import java.net.InetSocketAddress
import java.net.Socket

object ClientPlain : Client {

    private const val TAG = "CSo"

    override suspend fun connect(
        context: Context,
        socketAddress: InetSocketAddress,
        network: SocketInitializer,
        timeout: Duration?,
    ): NetHolder? {
        val socket = Socket()
        return try {
            network.bindSocket(context, socket)
            // The timeout in int milliseconds, at least 1 ms; 0, for no timeout, waits without limit.
            val connectTimeout = timeout?.inWholeMilliseconds?.coerceIn(1L, Int.MAX_VALUE.toLong())?.toInt() ?: 0
            // connect returns Unit, so runCatching only records whether it threw; the blocking
            // call runs on the IO dispatcher.
            val connect = withContext(Dispatchers.IO) { runCatching { socket.connect(socketAddress, connectTimeout) } }
            connect.exceptionOrNull()?.let { e ->
                Timber.tag(TAG)
                Timber.e(e, "connect")
            }
            // No connected flag is read here; a connect that did not throw counts as connected.
            if (connect.isFailure) {
                Timber.tag(TAG)
                Timber.d("$socketAddress connect fail")
                Timber.tag(TAG)
                Timber.d("$socketAddress closed")
                socket.customRelease()
                return null
            }
            val remoteSocketAddress = socket.remoteSocketAddress
            Timber.tag(TAG)
            Timber.d("connect $remoteSocketAddress")
            SocketNetHolder(socket)
        } catch (ce: Throwable) {
            socket.customRelease()
            null
        }
    }
}
