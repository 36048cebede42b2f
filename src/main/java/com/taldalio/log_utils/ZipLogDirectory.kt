/*
 * Opens a Result-wrapped directory stream over logDirPath, keeping non-directory entries whose
 * a_2.a text has a zipPattern match anywhere, not only a whole-string match.
 */
package com.taldalio.log_utils

import e6.a_2
import java.nio.file.Files
import java.nio.file.Path
import java.util.regex.Pattern

internal object ZipLogDirectory {
    fun open(logDirPath: Path, zipPattern: Pattern) =
        runCatching {
            Files.newDirectoryStream(logDirPath) {
                !Files.isDirectory(it) && it.nameCount > 0 &&
                        zipPattern.matcher(a_2.a(it)).find()
            }
        }
}
