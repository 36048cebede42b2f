package com.taldalio.fshelper

import androidx.documentfile.provider.DocumentFile
import java.nio.file.Path

/**
 * Holds a Path with an DocumentFile value; equality uses both.
 */
data class PathPair(
    val path: Path,
    val documentFile: DocumentFile,
)
