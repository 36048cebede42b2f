/*
 * Gives suspending reads and writes over a blocking Socket by wrapping its streams in NIO channels
 * and running each call on Dispatchers.IO. close shuts the socket down through customRelease.
 */
package com.taldalio.nsdtool

import timber.log.Timber
import java.nio.ByteBuffer
import java.nio.channels.Channels
import java.nio.channels.ReadableByteChannel
import java.nio.channels.WritableByteChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Socket 版本的 I/O 執行者
 */
internal class SocketNetIo(val holder: SocketNetHolder) : NetIo {
    /**
     * Both streams are taken at construction, so the socket must already be connected;
     * getInputStream throws IOException if the socket is closed or unconnected.
     */
    val iChannel: ReadableByteChannel = Channels.newChannel(holder.socket.getInputStream())
    val oChannel: WritableByteChannel = Channels.newChannel(holder.socket.getOutputStream())
    override fun close() {
        holder.socket.customRelease()
    }

    override suspend fun init() {
        Timber.tag(TAG)
        Timber.d("${holder.remoteAddress()} connected")

    }

    /**
     * Returns the number of bytes placed into buffer, or -1 once the peer has closed its side.
     */
    override suspend fun read(buffer: ByteBuffer): Int =
        withContext(Dispatchers.IO) {
            iChannel.read(buffer)
        }

    override suspend fun write(buffer: ByteBuffer, src: String?): Int =
        withContext(Dispatchers.IO) {
            oChannel.write(buffer)
        }

    companion object {
        private const val TAG = "so"
    }

}
