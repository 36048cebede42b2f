/*
 * An EntryBase holding only a file's Path, with no error field.
 */
package com.taldalio.fshelper

import java.nio.file.Path

data class EntryFile(
    val path: Path
) : EntryBase
