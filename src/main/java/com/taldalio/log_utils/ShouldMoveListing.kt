/*
 * Lists the files in the "pxigo" folder under cacheDir whose names end in pxigo_log, eight digits,
 * a hyphen, nine digits, a plus sign, four digits, an optional _init and .txt.
 */
package com.taldalio.log_utils

import java.io.File
import java.nio.file.DirectoryStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.regex.Pattern
import kotlin.io.path.name

internal suspend fun shouldMoveListing(helper: SendLogHelper): Result<DirectoryStream<Path>> {
    // Because find() is used and only the end is anchored, any prefix is allowed, so
    // "a_pxigo_log12345678-123456789+1234.txt" matches.
    val pattern = Pattern.compile("pxigo_log\\p{Digit}{8}-\\p{Digit}{9}\\+\\p{Digit}{4}(_init)?\\.txt$")

    return runCatching {
        val dir = File(helper.cacheDir, "pxigo").toPath()
        Files.newDirectoryStream(dir, DirectoryStream.Filter<Path> { path ->
            // filter log files only
            !Files.isDirectory(path) && path.nameCount > 0 && pattern.matcher(path.name).find()
        })
    }
}
