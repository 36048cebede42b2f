/*
 * An EntryBase pairing a file Path with a nullable IOException.
 */
package com.taldalio.fshelper

import java.io.IOException
import java.nio.file.Path

data class EntryFileError(
    val path: Path,
    val exc: IOException?
) : EntryBase
