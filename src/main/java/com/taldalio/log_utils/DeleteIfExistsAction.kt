/*
 * Deletes the zip file if present; a missing file is not a failure.
 */
package com.taldalio.log_utils

import java.nio.file.Files
import java.nio.file.Path

internal suspend fun deleteIfExistsAction(zipFilePath: Path) = runCatching {
    Files.deleteIfExists(zipFilePath)
}
