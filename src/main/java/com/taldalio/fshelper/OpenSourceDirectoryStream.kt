/*
 * Lists the entries of path, capturing any thrown exception in the Result.
 */
package com.taldalio.fshelper

import java.nio.file.DirectoryStream
import java.nio.file.Files
import java.nio.file.Path

fun openSourceDirectoryStream(path: Path): Result<DirectoryStream<Path>?> = runCatching {
    Files.newDirectoryStream(path)
}
