/*
 * Streams a content URI as a flow of buffers, reading each on the IO dispatcher and emitting it
 * until sourceSize bytes have been consumed.
 */
package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import java.nio.channels.Channels

@RequiresApi(Build.VERSION_CODES.O)
private fun readChunks(
    context: Context,
    sourceFileUri: Uri,
    sourceSize: Long,
    bufferHelper: BufferHelper,
) = flow {
    context.contentResolver.openInputStream(sourceFileUri).use { stream ->
        Channels.newChannel(stream).use { channel ->
            var remaining = sourceSize

            while (remaining > 0) {
                val buffer = bufferHelper.alloc()

                // The last chunk only covers the bytes still left in the file
                if (remaining < buffer.capacity())
                    buffer.limit(remaining.toInt())

                // Subtracted before reading; for example, 10000 bytes with a capacity of 4096
                // gives chunks of 4096, 4096 and 1808.
                remaining -= buffer.remaining()
                withContext(Dispatchers.IO) {
                    // A failed read frees the buffer before rethrowing, and a file shorter than
                    // sourceSize fails with EOFException.
                    runCatching { readFully(buffer, channel) }
                }.onFailure { bufferHelper.free(buffer) }.getOrThrow()

                // Resets the position so the consumer reads the chunk from its start.
                buffer.rewind()
                emit(buffer)
            }
        }
    }
}
