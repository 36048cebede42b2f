/*
 * Lazily yields the download directory's direct entries named in the list, or with the exclude
 * flag, the entries not named.
 */
package com.taldalio.fshelper

import java.nio.file.Files
import java.nio.file.Path

fun sourcePathSequence(
    nameList: List<String>,
    downloadDirPath: Path,
    excludeFlag: Boolean,
): Sequence<Path> = sequence {
    val toBeFoundPathList = nameList.map {
        downloadDirPath.resolve(it)
    }.toMutableList()
    Files.newDirectoryStream(downloadDirPath)?.use { stream ->
        for (path in stream) {
            // Removing a match reports whether it was requested and shrinks later searches.
            val isFound = toBeFoundPathList.removeIf { it == path }
            if ((!excludeFlag && isFound) || (excludeFlag && !isFound)) {
                yield(path)
            }
        }
    }
}
