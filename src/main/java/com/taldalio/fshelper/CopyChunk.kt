/*
 * Writes one filled buffer into the zip on the IO dispatcher and hands the buffer back to its
 * helper on both success and failure. It then adds the byte count to the shared total on the main
 * dispatcher.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.nio.ByteBuffer
import java.util.zip.ZipOutputStream
import kotlin.jvm.internal.Ref

private suspend fun copyChunk(
    bufferHelper: BufferHelper,
    zip: ZipOutputStream,
    sizeProcessed: Ref.LongRef,
    buffer: ByteBuffer
) {
    val transferred = buffer.remaining()
    runCatching {
        // getOrThrow turns a failed write Result into an exception, so onFailure frees the buffer
        // and rethrows, skipping the total.
        withContext(Dispatchers.IO) {
            writeChunkToZip(zip, buffer)
        }.getOrThrow()
    }.onFailure { exception ->
        bufferHelper.free(buffer)
        throw exception
    }
    bufferHelper.free(buffer)
    withContext(Dispatchers.Main) {
        addTransferredToSize(sizeProcessed, transferred)
    }
}
