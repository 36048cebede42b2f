package com.taldalio.fshelper

import java.nio.file.Path

/**
 * Holds a Path with an o2.a_2 value; equality uses both.
 */
data class PathPair(
    val path: Path,
    val documentFile: o2.a_2,
)
