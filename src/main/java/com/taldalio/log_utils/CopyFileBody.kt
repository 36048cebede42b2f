/*
 * Copies one file's bytes into a destination through channel transfers, all inside a Result, so
 * any open, attribute or transfer error comes back as a failure instead of being thrown.
 */
package com.taldalio.log_utils

import com.taldalio.common.Tags
import com.taldalio.common.logDebug
import java.io.FileInputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.BasicFileAttributeView

internal object CopyFileBody {
    fun copy(source: Path, dest: Path) = runCatching {
        val attributes = Files.getFileAttributeView(source, BasicFileAttributeView::class.java)
        logDebug(Tags.Trace, "copy [$source] to [$dest], size: ${attributes.readAttributes().size()}")
        FileInputStream(source.toFile()).use { fileInputStream ->
            fileInputStream.channel.use { inputStreamChannel ->
                Files.newByteChannel(
                    dest, StandardOpenOption.CREATE,
                    StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING
                ).use { destChannel ->
                    var sz = attributes.readAttributes().size()
                    var copied = 0L
                    // Loops because transferTo may move fewer bytes than asked; e.g. size 100 and
                    // a first transfer of 60 leave sz 40, read next from position 60.
                    while (sz > 0) {
                        val rlen = inputStreamChannel.transferTo(copied, sz, destChannel)
                        // A non-positive count, as at an early end of file, stops the loop instead
                        // of spinning.
                        if (rlen <= 0L) break
                        copied += rlen
                        sz -= rlen
                    }
                }
            }
        }
    }
}
