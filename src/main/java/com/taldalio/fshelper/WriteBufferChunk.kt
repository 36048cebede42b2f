/*
 * Writes one buffer to an output stream on the IO dispatcher, adds its byte count to the shared
 * file counter, then reports progress on the main thread.
 */
package com.taldalio.fshelper

import android.os.Build
import androidx.annotation.RequiresApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.channels.Channels
import kotlin.jvm.internal.Ref

@RequiresApi(Build.VERSION_CODES.O)
private suspend fun writeBufferChunk(
    buffer: ByteBuffer,
    fileIndex: Ref.ObjectRef<FileCounter>,
    bufferHelper: BufferHelper,
    outputStream: OutputStream,
    progressInfo: IProgressInfo
) {
    try {
        // Taken before writing, because the write advances the position to the limit.
        val size = buffer.remaining()
        withContext(Dispatchers.IO) {
            runCatching { Channels.newChannel(outputStream).write(buffer) }
        }.getOrThrow()

        // A new FileCounter replaces the old one in the shared reference, so the caller sees the
        // running total.
        fileIndex.element =
            FileCounter(fileIndex.element.file, fileIndex.element.size + size.toLong())
    } finally {
        // The buffer goes back to the helper whether or not the write failed.
        bufferHelper.free(buffer)
    }

    // Progress is reported on the main thread
    withContext(Dispatchers.Main) {
        reportProgress(progressInfo, fileIndex)
    }
}
