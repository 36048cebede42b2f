/*
 * Copies a file into a destination through NIO channel transfers. The destination is created or
 * truncated first. Any I/O failure comes back as a failed Result rather than being thrown.
 */
package com.taldalio.log_utils

import com.taldalio.common.Tags
import com.taldalio.common.d
import java.io.FileInputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.BasicFileAttributeView

internal suspend fun copyFileAction(source: Path, dest: Path) = runCatching {
    val attrs = Files.getFileAttributeView(source, BasicFileAttributeView::class.java)
    d(Tags.Trace, "copy [$source] to [$dest], size: ${attrs.readAttributes().size()}")
    FileInputStream(source.toFile()).use { fis ->
        fis.channel.use { inc ->
            Files.newByteChannel(
                dest,
                StandardOpenOption.CREATE,
                StandardOpenOption.WRITE,
                StandardOpenOption.TRUNCATE_EXISTING,
            ).use { outc ->
                var position = 0L
                // The size is read again here, and only that many bytes are copied, so anything
                // appended to the source during the copy is left out.
                var count = attrs.readAttributes().size()
                while (count > 0L) {
                    val transferred = inc.transferTo(position, count, outc)
                    // transferTo may move fewer bytes than asked (for example 8 of 10 MB, leaving
                    // position 8 MB and count 2 MB); a zero result ends the loop instead of
                    // spinning.
                    if (transferred <= 0L) break
                    position += transferred
                    count -= transferred
                }
            }
        }
    }
}
