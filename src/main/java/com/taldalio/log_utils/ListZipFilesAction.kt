/*
 * Opens a lazy directory stream over the log directory, filtered to entries the predicate below
 * accepts; the caller must close it.
 */
package com.taldalio.log_utils

import f6.a_2
import java.nio.file.Files
import java.nio.file.Path
import java.util.regex.Pattern

internal suspend fun listZipFilesAction(
    logDirPath: Path,
    zipPattern: Pattern,
) = runCatching {
    Files.newDirectoryStream(
        logDirPath,
    ) {
        it.isZipFileCandidate(zipPattern)
    }
}

/**
 * Same test as the log filter: not a directory, non-empty path, and a pattern match found.
 */
private fun Path.isZipFileCandidate(pattern: Pattern): Boolean =
    !Files.isDirectory(this) && this.nameCount > 0 && pattern.matcher(a_2.a(this)).find()
