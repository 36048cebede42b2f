package com.taldalio.fshelper

import java.io.EOFException
import java.nio.ByteBuffer
import java.nio.channels.ReadableByteChannel

/**
 * Fill the [buffer] with data from the [channel]
 */
internal fun fillBuffer(
    buffer: ByteBuffer,
    channel: ReadableByteChannel,
): Result<Unit> = runCatching {
    // Loops because one read may fill only part of the buffer.
    while (buffer.hasRemaining()) {
        if (channel.read(buffer) < 0) throw EOFException()
    }
}
