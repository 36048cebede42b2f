/*
 * NetIo gives one suspendable read/write interface over plain sockets, SSL sockets and blocking or
 * non-blocking socket channels. Builder picks the implementation from the holder's type and the
 * channel's blocking mode, and calls init before returning, so callers receive an initialized
 * instance. The extension functions loop over single read or write calls until a buffer is filled,
 * drained or hits end of stream, optionally bounding each call with withTimeout. readInt decodes a
 * four-byte little-endian integer.
 */
package com.taldalio.nsdtool

import kotlinx.coroutines.CoroutineScope

import java.io.Closeable
import java.nio.ByteBuffer
import kotlinx.coroutines.withTimeout
import java.net.SocketAddress
import java.nio.Buffer
import java.nio.BufferUnderflowException
import java.nio.ByteOrder
import kotlin.time.Duration

sealed interface NetIo : Closeable {
    class Builder(private val holder: NetHolder) {
        /**
         * A scope is needed only when the holder wraps a non-blocking channel.
         */
        private var scope: CoroutineScope? = null

        fun withScope(scope: CoroutineScope): Builder {
            this.scope = scope
            return this
        }

        suspend fun build(): NetIo {
            return when (holder) {
                is SslSocketNetHolder ->
                    SslSocketNetIo(holder)

                is SocketChannelNetHolder ->
                    if (holder.channel.isBlocking) {
                        SyncSocketChannelNetIo(holder)
                    } else {
                        // requireNotNull throws IllegalArgumentException with "missing scope" if
                        // withScope was not called before build on a non-blocking channel.
                        AsyncSocketChannelNetIo(requireNotNull(scope) {
                            "missing scope"
                        }, holder)
                    }

                is SocketNetHolder ->
                    SocketNetIo(holder)

                else ->
                    throw NoWhenBranchMatchedException()
            }.also { io -> io.init() }
        }
    }

    suspend fun init()

    suspend fun read(buffer: ByteBuffer): Int

    suspend fun write(buffer: ByteBuffer, src: String? = null): Int
}

/**
 * The buffer is returned unflipped, with its position equal to the bytes read. On end of stream it
 * comes back partly filled; for example, with size 8 and end of stream after 5 bytes, position is
 * 5 and remaining is 3.
 */
suspend fun NetIo.readBuffer(size: Int): ByteBuffer {
    val buf = ByteBuffer.wrap(ByteArray(size))
    var recved = 0

    while (buf.hasRemaining()) {
        val read = read(buf)
        if (read < 0)
            break
        recved += read
    }
    return buf
}

suspend fun NetIo.readBuffer(size: Int, timeout: Duration): ByteBuffer {
    val buf = ByteBuffer.wrap(ByteArray(size))
    var recved = 0

    while (buf.hasRemaining()) {
        // The timeout bounds each read call, not the whole loop. A stalled read throws
        // TimeoutCancellationException.
        val read = withTimeout(timeout) { read(buf) }
        if (read < 0)
            break
        recved += read
    }
    return buf
}

suspend fun NetIo.readInt(): Int {
    val buf = ByteBuffer.wrap(ByteArray(Int.SIZE_BYTES))
    // With little-endian order, the bytes 01 00 00 00 decode to 1.
    buf.order(ByteOrder.LITTLE_ENDIAN)
    var recved = 0
    while (buf.hasRemaining()) {
        val ret = read(buf)
        if (ret < 0)
            break
        recved += ret
    }
    (buf as Buffer).flip()
    // End of stream before four bytes arrive leaves fewer than four readable bytes, so the call
    // throws instead of returning a partial value.
    if (recved != Int.SIZE_BYTES || buf.remaining() != Int.SIZE_BYTES)
        throw BufferUnderflowException()

    return buf.getInt()
}

suspend fun NetIo.readInt(timeout: Duration): Int {
    val buf = ByteBuffer.wrap(ByteArray(Int.SIZE_BYTES))
    buf.order(ByteOrder.LITTLE_ENDIAN)
    var recved = 0
    while (buf.hasRemaining()) {
        // As in readBuffer, each single read gets its own timeout.
        val ret = withTimeout(timeout) { read(buf) }
        if (ret < 0)
            break
        recved += ret
    }
    (buf as Buffer).flip()
    if (recved != Int.SIZE_BYTES || buf.remaining() != Int.SIZE_BYTES)
        throw BufferUnderflowException()

    return buf.getInt()
}

suspend fun NetIo.writeBuffer(buf: ByteBuffer): Int {
    var sent = 0

    while (buf.hasRemaining()) {
        // The loop repeats until the buffer is drained, so the returned count equals the bytes
        // that were remaining on entry.
        val wsize = write(buf, "mi")
        sent += wsize
    }
    return sent
}

suspend fun NetIo.writeBuffer(buf: ByteBuffer, timeout: Duration): Int {
    var sent = 0

    while (buf.hasRemaining()) {
        // The timeout bounds each write call separately; the total time can exceed it.
        val wsize = withTimeout(timeout) { write(buf, "mi") }
        sent += wsize
    }
    return sent
}

fun NetIo.remoteAddress(): SocketAddress {
    // This when covers NetIo's sealed subtypes with no else branch, so adding a subtype makes this
    // function fail to compile until it is handled here.
    return when (this) {
        is SocketNetIo -> holder.remoteAddress()
        is AsyncSocketChannelNetIo -> holder.remoteAddress()
        is SyncSocketChannelNetIo -> holder.remoteAddress()
        is SslSocketNetIo -> holder.remoteAddress()
    }
}
