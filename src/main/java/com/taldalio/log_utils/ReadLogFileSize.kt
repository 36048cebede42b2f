/*
 * Returns a path's size in bytes from its basic attributes, with I/O errors captured in the
 * Result.
 */
package com.taldalio.log_utils

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributeView

fun Path.readLogFileSize(): Result<Long> = kotlin.runCatching {
    Files.getFileAttributeView(this, BasicFileAttributeView::class.java)
        .readAttributes().size()
}
