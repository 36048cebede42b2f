/*
 * Streams a content URI's bytes as ByteBuffers taken from bufferHelper, each filled completely on
 * the IO dispatcher and rewound before emission; the stream and channel close on completion,
 * cancellation or failure, and a buffer whose fill fails is freed.
 */
package com.taldalio.fshelper

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import java.io.EOFException
import java.nio.ByteBuffer
import java.nio.channels.Channels

internal fun chunkFlow0(
  context: Context,
  filePack: FilePack,
  bufferHelper: BufferHelper,
): Flow<ByteBuffer> = flow {
  context.contentResolver.openInputStream(filePack.uri).use { ins ->
    Channels.newChannel(ins).use { channel ->
      var remaining = filePack.size
      while (remaining > 0) {
        val buffer = bufferHelper.alloc()
        // With size 10 and capacity 8, the first buffer takes 8 bytes and the second is limited to
        // 2.
        if (remaining < buffer.capacity()) {
          buffer.limit(remaining.toInt())
        }
        remaining -= buffer.remaining()

        // Fill the buffer completely before emitting it.
        withContext(Dispatchers.IO) {
          runCatching {
            while (buffer.hasRemaining()) {
              // Reaching end of stream before filePack.size bytes throws EOFException.
              if (channel.read(buffer) < 0) throw EOFException()
            }
          }
        }.onFailure { bufferHelper.free(buffer) }.getOrThrow()
        buffer.rewind()

        emit(buffer)
      }
    }
  }
}
