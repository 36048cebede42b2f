/*
 * Deletes path if present; the Result holds whether anything was removed.
 */
package com.taldalio.log_utils

import java.nio.file.Files
import java.nio.file.Path

internal object DeleteIfExists {
    fun delete(path: Path) = runCatching { Files.deleteIfExists(path) }
}
