/*
 * Lists the non-directory files in the "pxigo" folder under cacheDir whose names contain a pattern
 * match, as an open stream the caller must close.
 */
package com.taldalio.log_utils

import java.io.File
import java.nio.file.DirectoryStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.regex.Pattern
import kotlin.io.path.name

internal suspend fun logFileListing(helper: SendLogHelper, pattern: Pattern): Result<DirectoryStream<Path>> = runCatching {
    val dir = File(helper.cacheDir, "pxigo").toPath()
    Files.newDirectoryStream(dir, DirectoryStream.Filter<Path> { path ->
        // filter log files only
        !Files.isDirectory(path) && path.nameCount > 0 && pattern.matcher(path.name).find()
    })
}
