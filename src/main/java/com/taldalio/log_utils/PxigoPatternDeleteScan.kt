/*
 * Opens a lazily filtered stream over the pxigo folder under cacheDir, yielding non-directory
 * entries whose names match the pattern; the caller must close it.
 */
package com.taldalio.log_utils

import java.io.File
import java.nio.file.DirectoryStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.regex.Pattern

fun SendLogHelper.pxigoPatternDeleteScan(pattern: Pattern): Result<DirectoryStream<Path>> =
    kotlin.runCatching {
        val path = File(cacheDir, "pxigo").toPath()
        DirectoryStream.Filter<Path> { isLogFileCandidate(pattern, it) }
            .let { Files.newDirectoryStream(path, it) }
    }
