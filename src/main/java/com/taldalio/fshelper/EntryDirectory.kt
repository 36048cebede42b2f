/*
 * An EntryBase record for a directory path, with an optional IOException attached.
 */
package com.taldalio.fshelper

import java.io.IOException
import java.nio.file.Path

data class EntryDirectory(
    val path: Path,
    val exc: IOException?
) : EntryBase
