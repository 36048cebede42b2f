/*
 * Deletes a file whose name contains a match of the receiver pattern, returning any failure as a
 * Result.
 */
package com.taldalio.log_utils

import java.nio.file.Files
import java.nio.file.Path
import java.util.regex.Pattern
import kotlin.io.path.name

fun Pattern.deleteMatchingLogFile(
    path: Path,
): Result<Unit> = kotlin.runCatching {
    val logDate = matcher(path.name)
    if (logDate.find()) Files.deleteIfExists(path)
}
