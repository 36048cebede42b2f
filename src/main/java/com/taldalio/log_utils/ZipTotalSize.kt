/*
 * Adds a file's size in bytes to the receiver's running total, and the total is left unchanged if
 * reading the attributes fails.
 */
package com.taldalio.log_utils

import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.BasicFileAttributeView
import kotlin.jvm.internal.Ref

internal fun Ref.LongRef.zipTotalSize(file: File): Result<Unit> = kotlin.runCatching {
    val view = Files.getFileAttributeView(file.toPath(), BasicFileAttributeView::class.java)
    element += view.readAttributes().size()
}
