package com.taldalio.tasks

import com.taldalio.common.Tags
import com.taldalio.common.e
import com.taldalio.nsdtool.AsyncSocketChannelNetIo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout
import java.io.EOFException
import java.io.File
import java.nio.ByteBuffer
import kotlin.time.Duration.Companion.seconds

/**
 * Stream [fileSize] bytes of [file] over [io], one [buffer]-sized chunk at a time.
 *
 * A failing chunk is logged and reported as an error progress, then fails the whole transfer.
 */
suspend fun CoroutineScope.sendFileItemBody(
    file: File,
    fileSize: Long,
    buffer: ByteBuffer,
    io: AsyncSocketChannelNetIo,
    serial: Int,
    service: DataShareService,
    initiator: ShareInitiator,
): Result<Unit> = runCatching {
    var total = 0L
    var remaining = fileSize

    file.inputStream().use { fis ->
        fis.channel.use { fc ->
            while (remaining > 0) {
                ensureActive()
                val sent = runCatching {
                    // Chunk size is the smaller of what is left and the buffer capacity: 10000
                    // bytes with a 4096 buffer gives 4096, 4096, 1808.
                    val n = if (remaining < buffer.capacity()) remaining.toInt() else buffer.capacity()
                    buffer.position(0)
                    buffer.limit(n)
                    // A channel read may return fewer bytes than asked, so keep reading until the
                    // chunk is full.
                    while (buffer.hasRemaining()) {
                        if (fc.read(buffer) < 0) throw EOFException("file ended before $fileSize bytes")
                    }
                    // Flip moves the limit to the bytes read and rewinds to zero for writing.
                    buffer.flip()
                    // Keep writing until the whole chunk has left the buffer.
                    while (buffer.hasRemaining()) {
                        // Each write has its own 7-second limit; a timeout throws inside
                        // runCatching and counts as a failed chunk.
                        withTimeout(7.seconds) { sendFileItemLen(io, buffer) }
                    }
                    n
                }.onFailure {
                    e(Tags.Task, "transfer file($serial), ${it.message}")
                    service.reportProgress(initiator, ShareDataProgress(serial, "error", 0, 0))
                }.getOrThrow()

                total += sent
                remaining -= sent
            }
        }
    }
}
