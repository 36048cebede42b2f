/*
 * Creates an empty file at path only if nothing exists there yet, as a Result.
 */
package com.taldalio.log_utils

import java.nio.file.Files
import java.nio.file.Path

internal object CreateLogFile {
    fun create(path: Path) = runCatching {
        if (Files.notExists(path)) {
            Files.createFile(path)
        }
    }
}
