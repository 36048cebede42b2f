/*
 * Creates the log directory and any missing parents when absent, returning errors as a Result.
 */
package com.taldalio.log_utils

import java.io.File
import java.nio.file.Files

internal suspend fun createLogDirAction(
    logDir: File,
) = runCatching {
    if (Files.notExists(logDir.toPath())) {
        Files.createDirectories(logDir.toPath())
    }
}
