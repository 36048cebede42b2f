/*
 * Creates the log directory and any missing parents only when absent, returning a Result.
 */
package com.taldalio.log_utils

import java.io.File
import java.nio.file.Files

internal object CreateLogDir {
    fun create(logDir: File) = runCatching {
        if (Files.notExists(logDir.toPath())) {
            Files.createDirectories(logDir.toPath())
        }
    }
}
