/*
 * Writes remaining() bytes of the buffer's backing array starting at index 0; any exception
 * becomes a failed Result.
 */
package com.taldalio.fshelper

import java.io.OutputStream
import java.nio.ByteBuffer

private fun writeBufferCatching(outputStream: OutputStream, buffer: ByteBuffer): Result<Unit> = runCatching {
    outputStream.write(buffer.array(), 0, buffer.remaining())
}
