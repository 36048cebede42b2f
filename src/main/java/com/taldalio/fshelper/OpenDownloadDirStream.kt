/*
 * Opens a directory listing; any exception becomes a failed Result rather than propagating.
 */
package com.taldalio.fshelper

import java.nio.file.DirectoryStream
import java.nio.file.Files
import java.nio.file.Path

fun openDownloadDirStream(downloadDirPath:Path):Result<DirectoryStream<Path>?> = runCatching {
    Files.newDirectoryStream(downloadDirPath)
}
