/*
 * Opens the file for reading and returns either the stream or the open error wrapped in a Result;
 * the caller must close the stream.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.CoroutineScope
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption

suspend fun CoroutineScope.openInputStream(exportFileInfoPath: Path): Result<InputStream> {
    val mediaStream = runCatching { Files.newInputStream(exportFileInfoPath, StandardOpenOption.READ) }

    return mediaStream
}
