/*
 * Adapts a CommonSession, a TLS session over the holder's socket channel, to NetIo. init must run
 * first to build the session. Until then, or after close, read returns -1 and write throws
 * ClosedChannelException. close detaches the session and tears it down in a background coroutine.
 */
package com.taldalio.nsdtool

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.taldalio.log_utils.LogFilter
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.ClosedChannelException
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import timber.log.Timber

class AsyncSocketChannelNetIo(
    private val lifecycleScope: CoroutineScope,
    val holder: SocketChannelNetHolder,
) : NetIo {

    private var session: CommonSession? = null

    override fun close() {
        // Clearing the field before launching makes any later close a no-op, and read and write
        // stop using the session at once.
        session?.let { engaged ->
            session = null
            // The fresh SupervisorJob replaces the scope's job as parent, so cancelling
            // lifecycleScope does not cancel this cleanup.
            lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
                try {
                    engaged.closeConnection()
                } catch (e: Throwable) {
                    Timber.tag(TAG)
                    Timber.d(e, "closeConnection")
                }
                engaged.close()
                holder.channel.customRelease()
            }
        }
    }

    override suspend fun init() {
        Timber.tag(TAG)
        Timber.d("${LogFilter.hideIp(holder.remoteAddress())} connected, sync: ${holder.channel.isBlocking}")
        val tlsContext = SSLContext.getInstance("TLSv1.2").apply {
            init(null, arrayOf(CustomX509TrustManager), SecureRandom())
        }
        // The remote address must be an InetSocketAddress, or this cast throws.
        val socketAddress = holder.remoteAddress() as InetSocketAddress
        val address = socketAddress.address
        session = CommonSession(lifecycleScope, tlsContext, holder.channel, TAG).apply {
            config()
            initialize(address.hostAddress!!, socketAddress.port)
        }
    }

    override suspend fun read(buffer: ByteBuffer): Int {
        val session = session ?: return -1
        var bytesRead = 0
        var lastBytesRead: Int
        var byteRemaining = buffer.remaining()
        // Keep reading until the buffer is filled or the session reports end of stream.
        while (byteRemaining > 0) {
            lastBytesRead = session.read(buffer)
            if (lastBytesRead > 0) {
                bytesRead += lastBytesRead
                byteRemaining -= lastBytesRead
            } else if (lastBytesRead == -1) {
                // End of stream wins over bytes already read, so reads of 4 bytes and then -1
                // return -1, not 4.
                return -1
            }
        }
        return bytesRead
    }

    override suspend fun write(buffer: ByteBuffer, src: String?): Int {
        val session = session
        val channel = session ?: throw ClosedChannelException()
        var write = 0
        // Loops until the buffer is drained and returns the sum of the positive write counts.
        while (buffer.hasRemaining()) {
            val n = channel.write(buffer)
            if (n > 0) {
                write += n
            }
        }
        return write
    }

    companion object {
        private const val TAG = "sc-a"
    }
}
