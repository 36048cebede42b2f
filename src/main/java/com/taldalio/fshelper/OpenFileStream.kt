package com.taldalio.fshelper

import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption

fun openFileStream(zipFilePath: Path): Result<OutputStream> {
    return runCatching {
        // An existing file is truncated, so no old bytes remain past what is written. Failures
        // come back in the Result.
        Files.newOutputStream(
            zipFilePath,
            StandardOpenOption.CREATE,
            StandardOpenOption.WRITE,
            StandardOpenOption.TRUNCATE_EXISTING
        )
    }
}
