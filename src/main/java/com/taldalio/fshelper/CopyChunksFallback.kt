/*
 * Runs the same chunking steps as copyChunks: each pooled buffer is limited to the bytes still
 * expected, filled from the content stream, rewound and emitted.
 */
package com.taldalio.fshelper

import android.content.Context
import kotlinx.coroutines.flow.FlowCollector
import java.nio.ByteBuffer
import java.nio.channels.Channels

suspend fun FlowCollector<ByteBuffer>.copyChunksFallback(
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
                // The last partial chunk gets a limit; bytesRemaining fits in an Int here because
                // it is below the capacity.
                if (bytesRemaining < buf.capacity()) {
                    buf.limit(bytesRemaining.toInt())
                }
                bytesRemaining -= buf.remaining()

                // load the file chunk into memory
                readChunk(buf, sourceChannel).onFailure { bufferHelper.free(buf) }.getOrThrow()

                // emit the buffer
                buf.rewind()
                // emit suspends until the collector takes the buffer, so only one chunk is read
                // ahead.
                emit(buf)
            }
        }
    }
}
