/*
 * Lists pxigo cache files whose names end in pxigo_log, eight digits, a dash, nine digits, a plus,
 * four digits, an optional _init, then .txt.
 */
package com.taldalio.log_utils

import java.io.File
import java.nio.file.DirectoryStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.regex.Pattern

/**
 * Only the end of the name is anchored, so any text before pxigo_log is accepted.
 */
fun SendLogHelper.shouldMoveScan(): Result<DirectoryStream<Path>> =
    Pattern.compile("pxigo_log\\p{Digit}{8}-\\p{Digit}{9}\\+\\p{Digit}{4}(_init)?\\.txt\$").let { pattern ->
        kotlin.runCatching {
            val path = File(cacheDir, "pxigo").toPath()
            DirectoryStream.Filter<Path> { isLogFileCandidate(pattern, it) }
                .let { Files.newDirectoryStream(path, it) }
        }
    }
