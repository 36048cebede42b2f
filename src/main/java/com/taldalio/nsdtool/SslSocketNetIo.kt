/*
 * Adapts the SSL socket held by the holder to NetIo by wrapping its input and output streams in
 * NIO channels, and moves reads and writes onto Dispatchers.IO so the blocking stream calls do not
 * occupy the caller's thread.
 */
package com.taldalio.nsdtool

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.nio.channels.Channels
import java.nio.channels.ReadableByteChannel
import java.nio.channels.WritableByteChannel
import java.nio.ByteBuffer

class SslSocketNetIo(val holder: SslSocketNetHolder) : NetIo {
    val oChannel: WritableByteChannel = Channels.newChannel(holder.sslSocket.outputStream)
    val iChannel: ReadableByteChannel = Channels.newChannel(holder.sslSocket.inputStream)

    override fun close() {
        // Each close is wrapped so a failure on one channel still lets the other close and the
        // socket be released.
        runCatching { oChannel.close() }
        runCatching { iChannel.close() }
        holder.sslSocket.customRelease()
    }

    override suspend fun init() {
        Timber.tag(TAG)
        Timber.d(holder.remoteAddress().toString() + " connected")
    }

    override suspend fun read(buffer: ByteBuffer) =
        withContext(Dispatchers.IO) { iChannel.read(buffer) }

    override suspend fun write(buffer: ByteBuffer, src: String?) =
        withContext(Dispatchers.IO) { oChannel.write(buffer) }

    companion object {
        private const val TAG = "ssl"
    }
}
