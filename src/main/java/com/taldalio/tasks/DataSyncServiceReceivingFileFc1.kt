/*
 * Opens a FileChannel on a temporary path with the given open options and POSIX permission
 * attributes, returning any thrown exception as a failed Result instead of throwing it.
 */
package com.taldalio.tasks

import java.nio.channels.FileChannel
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.FileAttribute
import java.nio.file.attribute.PosixFilePermission

private fun openTempFileChannel(
    tempFile: Path,
    options: Set<StandardOpenOption>,
    fileAttributes: FileAttribute<Set<PosixFilePermission>>,
): Result<FileChannel> =
    runCatching {
        FileChannel.open(tempFile, options, fileAttributes)
    }
