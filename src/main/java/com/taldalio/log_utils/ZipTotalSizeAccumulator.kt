/*
 * Adds a file's size in bytes to a running total that callers share through a Kotlin LongRef.
 */
package com.taldalio.log_utils

import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.BasicFileAttributeView
import kotlin.jvm.internal.Ref

fun zipTotalSize(file: File, totalSize: Ref.LongRef): Result<Unit> = runCatching {
    val attrs = Files.getFileAttributeView(file.toPath(), BasicFileAttributeView::class.java).readAttributes()
    // If reading the attributes fails, the total is left unchanged; for example, 100 plus a
    // 50-byte file gives 150.
    totalSize.element += attrs.size()
}
