/*
 * Adds the first capture group of a log file name to a shared list, skipping duplicates, then
 * returns the file's size in bytes as a Result.
 */
package com.taldalio.log_utils

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributeView
import java.util.regex.Pattern
import kotlin.io.path.name

internal suspend fun logFileDateCollector(
    pattern: Pattern,
    logFilePath: Path,
    dateList: MutableList<String>
): Result<Long> = runCatching {
    val matchResult = pattern.matcher(logFilePath.name)
    if (matchResult.find()) {
        matchResult.group(1)?.let {
            if (dateList.contains(it).not()) {
                dateList.add(it)
            }
        }
    }
    // The list is updated before this read, so a failed size read still leaves the new entry in
    // place.
    val attrs = Files.getFileAttributeView(logFilePath, BasicFileAttributeView::class.java)
        .readAttributes()
    attrs.size()
}
