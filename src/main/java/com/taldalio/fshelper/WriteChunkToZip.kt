/*
 * Writes remaining-count bytes from the start of the buffer's backing array into the zip, with
 * failures caught in a Result.
 */
package com.taldalio.fshelper

import java.nio.ByteBuffer
import java.util.zip.ZipOutputStream

internal fun writeChunkToZip(zip: ZipOutputStream, buffer: ByteBuffer) = runCatching {
    zip.write(buffer.array(), 0, buffer.remaining())
}
