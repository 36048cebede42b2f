package com.taldalio.fshelper

import java.nio.ByteBuffer
import java.nio.channels.ReadableByteChannel

/**
 * Loops because a single channel read may fill only part of the buffer.
 */
internal fun readFully(buffer: ByteBuffer, channel: ReadableByteChannel) {
    while (buffer.hasRemaining()) {
        channel.read(buffer)
    }
}
