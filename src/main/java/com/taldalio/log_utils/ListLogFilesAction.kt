/*
 * Opens a lazy directory stream over the pxigo folder in the helper's cache directory, keeping
 * entries the filter below accepts; the caller must close it.
 */
package com.taldalio.log_utils

import f6.a_2
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.regex.Pattern

internal suspend fun listLogFilesAction(
    thiz: SendLogHelper,
    pattern: Pattern,
) = runCatching {
    Files.newDirectoryStream(
        File(thiz.cacheDir, "pxigo").toPath(),
    ) {
        it.isLogFileCandidate(pattern)
    }
}

/**
 * Accepts non-directories with at least one name element whose a_2.a value contains a pattern
 * match.
 */
private fun Path.isLogFileCandidate(pattern: Pattern): Boolean =
    !Files.isDirectory(this) && this.nameCount > 0 && pattern.matcher(a_2.a(this)).find()
