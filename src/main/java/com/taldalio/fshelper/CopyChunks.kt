/*
 * Reads a content-URI file into a flow of pooled ByteBuffers. The declared size, not
 * end-of-stream, decides how many chunks are read. A failed read frees its buffer and rethrows.
 */
package com.taldalio.fshelper

import android.content.Context
import kotlinx.coroutines.flow.FlowCollector
import java.nio.ByteBuffer
import java.nio.channels.Channels

suspend fun FlowCollector<ByteBuffer>.copyChunks(
    context: Context,
    fp: FilePack,
    bufferHelper: BufferHelper
) {
    // open the source file
    context.contentResolver.openInputStream(fp.uri).use { fileStream ->
        Channels.newChannel(fileStream).use { sourceChannel ->
            // read file in chunks
            var bytesRemaining = fp.size
            while (bytesRemaining > 0) {
                val buf = bufferHelper.alloc()
                // Only the last chunk is shortened: for a size of 10000 and a capacity of 4096,
                // the chunks are 4096, 4096 and then a limit of 1808.
                if (bytesRemaining < buf.capacity()) {
                    buf.limit(bytesRemaining.toInt())
                }
                // The count drops by the requested length before the read runs.
                bytesRemaining -= buf.remaining()

                // load the file chunk into memory
                readChunk(buf, sourceChannel).onFailure { bufferHelper.free(buf) }.getOrThrow()

                // emit the buffer
                buf.rewind()
                emit(buf)
            }
        }
    }
}
