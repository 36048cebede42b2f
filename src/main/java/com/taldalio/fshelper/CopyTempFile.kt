/*
 * Copies the bytes behind a content URI into a temporary file, reporting progress through a
 * suspend callback. Invoking it first creates the pack's directory under the base path and the
 * temp file if either is missing, then opens the content resolver's stream and pipes it into the
 * file channel chunk by chunk. Any exception from directory creation, opening or copying is caught
 * and returned as a failed Result instead of being thrown.
 */
package com.taldalio.fshelper

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import androidx.core.net.toFile
import java.io.FileOutputStream
import java.nio.channels.Channels
import java.nio.file.Files
import java.nio.file.Path
import kotlin.math.min

internal class CopyTempFile(
    private val basePath: Path,
    private val filePack: FilePack,
    private val context: Context,
    private val chunk: Long,
    private val action: suspend CoroutineScope.(Long) -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<Unit> {
        return runCatching {
            val fullDirectoryPath = basePath.resolve(filePack.directory)
            if (Files.notExists(fullDirectoryPath)) {
                Files.createDirectories(fullDirectoryPath, TransferTaskHelper.ATTRIBUTES_DIRECTORY)
            }
            val fullTemporaryPath = filePack.tempFileUri.toFile().toPath()
            if (Files.notExists(fullTemporaryPath)) {
                Files.createFile(fullTemporaryPath, TransferTaskHelper.ATTRIBUTES_DIRECTORY)
            }

            context.contentResolver.openInputStream(filePack.uri).use { inputStream ->
                Channels.newChannel(inputStream).use { inputChannel ->
                    FileOutputStream(fullTemporaryPath.toFile()).use { outputStream ->
                        outputStream.channel.use { outputChannel ->
                            // Copy in chunks, reporting each transferred byte count to the action
                            var remaining = filePack.size
                            var offset = 0L
                            while (remaining > 0L) {
                                // With size 10 and chunk 4, writes land at offsets 0, 4 and 8 with
                                // counts 4, 4 and 2, so the action runs three times.
                                val transferred = outputChannel.transferFrom(
                                    inputChannel, offset, min(remaining, chunk)
                                )
                                // transferFrom returns 0 once the input has no more bytes, so this
                                // ends the loop when the stream is shorter than filePack.size.
                                if (transferred == 0L) break
                                action(scope, transferred)
                                remaining -= transferred
                                offset += transferred
                            }
                        }
                    }
                }
            }
        }
    }
}
