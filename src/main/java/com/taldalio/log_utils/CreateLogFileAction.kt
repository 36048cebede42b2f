/*
 * Creates an empty log file only if none exists; errors return as a Result.
 */
package com.taldalio.log_utils

import java.nio.file.Files
import java.nio.file.Path

internal suspend fun createLogFileAction(
    fileLogcat: Path,
) = runCatching {
    if (Files.notExists(fileLogcat)) {
        Files.createFile(fileLogcat)
    }
}
