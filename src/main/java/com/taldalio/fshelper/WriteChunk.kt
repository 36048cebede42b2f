/*
 * Writes the buffer's backing array from index zero into the zip stream and returns any exception
 * as a Result.
 */
package com.taldalio.fshelper

import java.nio.ByteBuffer
import java.util.zip.ZipOutputStream

internal fun writeChunk(zip: ZipOutputStream, buffer: ByteBuffer): Result<Unit> = runCatching {
    zip.write(
        buffer.array(),
        0,
        buffer.remaining()
    )
}
