/*
 * Opens a TLS client connection. It builds a socket, tunes TCP keepalive, binds the socket through
 * the supplied SocketInitializer, connects with an optional timeout, then runs the handshake and
 * waits for the handshake-completed callback. The blocking steps run on Dispatchers.IO. Each
 * failure from binding onward releases the socket via customRelease and yields null, and only a
 * fully handshaken socket is wrapped in SslSocketNetHolder.
 */
package com.taldalio.nsdtool

import android.content.Context
import android.os.Build
import android.os.ParcelFileDescriptor
import android.system.Os
import java.net.InetSocketAddress
import java.net.StandardSocketOptions
import javax.net.ssl.HandshakeCompletedListener
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

object ClientSSL : Client {

    private const val TAG = "CSsl"

    /**
     * 若成功回傳包著 socket 的 [SslSocketNetHolder]，失敗回傳 null
     * */
    override suspend fun connect(
        context: Context,
        socketAddress: InetSocketAddress,
        network: SocketInitializer,
        timeout: Duration?
    ): SslSocketNetHolder? {
        // The !! throws straight out of connect if no socket is built, since this line sits
        // outside both try blocks.
        val socket = NsdCommon.buildSocket()!!

        // Keepalive tuning is best effort: any exception here is only logged, and the connection
        // attempt still goes ahead.
        try {
            withContext(Dispatchers.IO) {
                // API 33 and newer use the standard option call, while older releases fall back to
                // the keepAlive property.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    socket.setOption(StandardSocketOptions.SO_KEEPALIVE, true)
                } else {
                    socket.keepAlive = true
                }
                ParcelFileDescriptor.fromSocket(socket).use { pfd ->
                    val fd = pfd.fileDescriptor

                    if (fd != null) {
                        // IPPROTO_TCP(6): TCP_KEEPIDLE(4), TCP_KEEPINTVL(5), TCP_KEEPCNT(6)
                        Os.setsockoptInt(fd, 6, 4, 500)
                        Os.setsockoptInt(fd, 6, 5, 50)
                        Os.setsockoptInt(fd, 6, 6, 10)
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

        return try {
            network.bindSocket(context, socket)

            // Widens the socket from its defaults to every protocol and cipher suite it supports.
            socket.enabledProtocols = socket.supportedProtocols
            socket.enabledCipherSuites = socket.supportedCipherSuites
            socket.useClientMode = true

            // Only the handshake-completed callback completes this deferred, so awaiting it below
            // confirms the session was established, not merely that startHandshake returned.
            val completeListener = CompletableDeferred<Boolean>()
            val listener = HandshakeCompletedListener { _ -> completeListener.complete(true) }
            socket.addHandshakeCompletedListener(listener)

            withContext(Dispatchers.IO) {
                runCatching {
                    if (timeout != null) {
                        // The timeout is clamped into Int range, so 30 days (2,592,000,000 ms)
                        // becomes 2,147,483,647 ms instead of overflowing.
                        val t = timeout.toLong(DurationUnit.MILLISECONDS)
                            .coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt()
                        socket.connect(socketAddress, t)
                    } else {
                        socket.connect(socketAddress)
                    }
                }
            }.also {
                // The return inside also is a non-local return from connect, which is allowed
                // because also is inline.
                if (it.isFailure) {
                    Timber.tag(TAG).d("$socketAddress connect fail")
                    socket.customRelease()
                    return null
                }
            }

            val addr = socket.remoteSocketAddress

            Timber.tag(TAG).d("connect $addr")

            withContext(Dispatchers.IO) {
                runCatching {
                    socket.startHandshake()
                }
            }.also { rs ->
                rs.exceptionOrNull()?.let {
                    Timber.tag(TAG).e(it, "handshake")
                }
                if (rs.isFailure) {
                    Timber.tag(TAG).d("handshake fail")
                    socket.customRelease()
                    return null
                }
            }

            // runCatching turns any exception from await into a failure, and getOrDefault(false)
            // then treats it like a missing completion and aborts.
            runCatching {
                completeListener.await()
            }.also { rs ->
                rs.exceptionOrNull()?.let {
                    Timber.tag(TAG).e(it, "listener")
                }
                if (rs.getOrDefault(false).not()) {
                    Timber.tag(TAG).d("handshake abort")
                    socket.customRelease()
                    return null
                }
            }

            Timber.tag(TAG).d("$addr handshake complete")

            SslSocketNetHolder(socket)
        } catch (e: Throwable) {
            socket.customRelease()
            null
        }
    }
}
