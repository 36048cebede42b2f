/*
 * Deletes the file, giving a failed Result if it does not exist.
 */
package com.taldalio.log_utils

import java.io.File
import java.nio.file.Files

internal object DeleteLogFile {
    fun delete(file: File) = runCatching {
        Files.delete(file.toPath())
    }
}
