/*
 * Deletes the given log file; a missing file yields a failed Result.
 */
package com.taldalio.log_utils

import java.io.File
import java.nio.file.Files

internal suspend fun deletePxigoLogAction(pxigoLogFile: File) = runCatching {
    Files.delete(pxigoLogFile.toPath())
}
