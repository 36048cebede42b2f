package com.taldalio.fshelper

import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption

/**
 * Opens an [OutputStream] to [zipFilePath], creating the file if it does not
 * exist. Failures are returned as a failed [Result] rather than thrown.
 */
internal suspend fun openOutputStream(zipFilePath: Path): Result<OutputStream> =
  runCatching {
    // Without TRUNCATE_EXISTING, an existing longer file keeps its old bytes past what is written.
    Files.newOutputStream(zipFilePath, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING)
  }
