/*
 * Reads from the channel until the buffer is full and throws EOFException if the stream ends
 * first.
 */
package com.taldalio.fshelper

import java.io.EOFException
import java.nio.ByteBuffer
import java.nio.channels.ReadableByteChannel

internal fun readFully(buffer: ByteBuffer, channel: ReadableByteChannel) {
    while (buffer.hasRemaining()) {
        if (channel.read(buffer) < 0) throw EOFException()
    }
}
