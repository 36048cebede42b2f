/*
 * Fills the buffer completely from the channel, turning an early end of stream into an
 * EOFException failure.
 */
package com.taldalio.fshelper

import java.io.EOFException
import java.nio.ByteBuffer
import java.nio.channels.ReadableByteChannel

private fun readChunk(buffer: ByteBuffer, inputChannel: ReadableByteChannel) = runCatching {
    while (buffer.hasRemaining()) {
        if (inputChannel.read(buffer) < 0) throw EOFException()
    }
}
