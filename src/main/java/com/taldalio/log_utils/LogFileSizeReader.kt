/*
 * Reads a file's size in bytes from its basic attributes, and wraps any I/O error in a failed
 * Result.
 */
package com.taldalio.log_utils

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributeView

internal suspend fun logFileSize(logFilePath: Path): Result<Long> = runCatching {
    Files.getFileAttributeView(logFilePath, BasicFileAttributeView::class.java)
        .readAttributes()
        .size()
}
