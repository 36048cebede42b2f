package com.taldalio.fshelper

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import java.io.EOFException
import java.nio.ByteBuffer
import java.nio.channels.Channels

/**
 * Returns a [Flow] of [ByteBuffer] objects read from [filePack]'s content URI.
 *
 * Each buffer is allocated from [bufferHelper] and limited to the bytes still
 * left of [filePack]'s size.
 */
internal fun chunkFlow(
  context: Context,
  filePack: FilePack,
  bufferHelper: BufferHelper,
): Flow<ByteBuffer> = flow {
  // Use-block auto-closes the channel (and its backing streams) on normal
  // exit and on any cancellation or read exception, so the channel needs no
  // manual tear-down; a buffer whose read fails goes back to the pool.
  context.contentResolver.openInputStream(filePack.uri).use { ins ->
    Channels.newChannel(ins).use { channel ->
      var remaining = filePack.size

      while (remaining > 0) {
        val buffer = bufferHelper.alloc()
        // Only the final, shorter chunk is trimmed. Full chunks keep the limit that alloc
        // returned.
        if (remaining < buffer.capacity()) {
          buffer.limit(remaining.toInt())
        }
        // Counts this chunk's bytes before reading. With a size of 10000 and a capacity of 4096,
        // the chunks are 4096, 4096 and 1808.
        remaining -= buffer.remaining()

        // A single read may return fewer bytes than requested, so keep reading
        // until the buffer is full.
        withContext(Dispatchers.IO) {
          runCatching {
            while (buffer.hasRemaining()) {
              if (channel.read(buffer) < 0) throw EOFException()
            }
          }
        }.onFailure { bufferHelper.free(buffer) }.getOrThrow()
        // Rewind resets the position to zero but keeps the limit, so the collector sees exactly
        // the bytes read.
        buffer.rewind()
        emit(buffer)
      }
    }
  }
}
