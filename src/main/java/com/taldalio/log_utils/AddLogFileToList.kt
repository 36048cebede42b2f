/*
 * Wraps adding a log path, as a File, to the caller's list in a Result.
 */
package com.taldalio.log_utils

import java.io.File
import java.nio.file.Path

internal object AddLogFileToList {
    fun add(compressFiles: MutableList<File>, logFilePath: Path) =
        runCatching {
            compressFiles.add(logFilePath.toFile())
        }
}
