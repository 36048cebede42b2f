/*
 * Adds a matching file name's first capture group to dateList and returns the file's size in
 * bytes.
 */
package com.taldalio.log_utils

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributeView
import java.util.regex.Pattern
import kotlin.io.path.name

fun Pattern.readLogDateAndSize(
    path: Path,
    dateList: MutableList<String>,
): Result<Long> = kotlin.runCatching {
    val matcher = matcher(path.name)
    if (matcher.find()) {
        val group = matcher.group(1)
        // A null group or a value already in the list is skipped, and the size below is read even
        // when the name did not match.
        if (group != null && !dateList.contains(group)) {
            dateList += group
        }
    }
    Files.getFileAttributeView(path, BasicFileAttributeView::class.java)
        .readAttributes().size()
}
