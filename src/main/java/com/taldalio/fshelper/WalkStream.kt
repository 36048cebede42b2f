/*
 * Opens a file-tree walk on the IO dispatcher, wrapping the stream or its failure in a Result.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.nio.file.Files
import java.nio.file.Path

suspend fun walkStream(
    sourcePath: Path,
) = withContext(Dispatchers.IO) {
    runCatching {
        Files.walk(sourcePath)
    }
}
