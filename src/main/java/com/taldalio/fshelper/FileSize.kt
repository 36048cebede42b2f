/*
 * Reads a file's size in bytes from its basic attributes and returns it as a Result, which holds
 * any thrown exception instead of raising it.
 */
package com.taldalio.fshelper

import android.os.Build
import androidx.annotation.RequiresApi
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributeView

@RequiresApi(Build.VERSION_CODES.O)
private fun fileSize(path: Path): Result<Long> {
    return runCatching {
        Files.getFileAttributeView(path, BasicFileAttributeView::class.java).readAttributes().size()
    }
}
