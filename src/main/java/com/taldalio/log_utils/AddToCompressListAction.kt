/*
 * Appends the log file to the compression list, returning failures as a Result.
 */
package com.taldalio.log_utils

import java.io.File
import java.nio.file.Path

internal suspend fun addToCompressListAction(
    compressFiles: MutableList<File>,
    logFilePath: Path,
) = runCatching {
    compressFiles.add(logFilePath.toFile())
}
