/*
 * Opens a lazy walk, capturing opening failures in a Result.
 */
package com.taldalio.fshelper

import java.nio.file.Files
import java.nio.file.Path

internal fun walkEntries(path: Path) = kotlin.runCatching {
    Files.walk(path)
}
