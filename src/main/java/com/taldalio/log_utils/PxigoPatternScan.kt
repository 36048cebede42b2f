/*
 * Scans the pxigo folder under cacheDir for non-directory entries whose names match a pattern,
 * returning a lazily filtered stream to close after use.
 */
package com.taldalio.log_utils

import java.io.File
import java.nio.file.DirectoryStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.regex.Pattern
import kotlin.io.path.name

fun SendLogHelper.pxigoPatternScan(pattern: Pattern): Result<DirectoryStream<Path>> = runCatching {
    val path = File(cacheDir, "pxigo").toPath()
    Files.newDirectoryStream(path) { isLogFileCandidate(pattern, it) }
}

// Accepts regular entries whose file name matches the pattern.
internal fun isLogFileCandidate(pattern: Pattern, entry: Path) =
    !Files.isDirectory(entry) && entry.nameCount > 0 && entry.isPxigoCandidate(pattern)

/**
 * find accepts a match anywhere in the name, not just a match of the whole name.
 */
private fun Path.isPxigoCandidate(pattern: Pattern) = pattern.matcher(name).find()
