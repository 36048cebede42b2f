/*
 * Lazily yields the direct children of a directory, filtered by the name list: the listed entries,
 * or the unlisted ones when excludeFlag is set.
 */
package com.taldalio.fshelper

import java.nio.file.Files
import java.nio.file.Path
import kotlin.sequences.SequenceScope

suspend fun SequenceScope<Path>.yieldSourcePaths(
    nameList: List<String>,
    downloadDirPath: Path,
    excludeFlag: Boolean
) {
    val removedItem = nameList.map(downloadDirPath::resolve).toMutableList()
    Files.newDirectoryStream(downloadDirPath).use { stream ->
        stream.forEach {
            // result is true when the entry was listed. With names [a] and entries a and b, false
            // yields a and true yields b.
            val result = removedItem.removeIf { path -> path == it }

            // Yield listed entries, or with excludeFlag the entries that are not listed
            if ((!excludeFlag && result) || (excludeFlag && !result)) {
                yield(it)
            }
        }
    }
}
