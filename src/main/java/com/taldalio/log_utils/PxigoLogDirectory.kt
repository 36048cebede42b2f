/*
 * Opens a directory stream over the pxigo folder under cacheDir, keeping non-directory entries
 * whose a_2.a text contains a match for p; the stream needs closing.
 */
package com.taldalio.log_utils

import e6.a_2
import java.io.File
import java.nio.file.Files
import java.util.regex.Pattern

internal object PxigoLogDirectory {
    fun open(cacheDir: File, p: Pattern) = runCatching {
        Files.newDirectoryStream(File(cacheDir, "pxigo").toPath(), { path ->
            !Files.isDirectory(path) && path.nameCount > 0 &&
                    p.matcher(a_2.a(path)).find()
        })
    }
}
