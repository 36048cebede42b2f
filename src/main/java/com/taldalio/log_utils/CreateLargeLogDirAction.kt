/*
 * Creates the large-log directory with rwxrwx--x permissions; it fails as a Result if the
 * directory exists or POSIX attributes are unsupported.
 */
package com.taldalio.log_utils

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.PosixFilePermissions

internal suspend fun createLargeLogDirAction(
    largeLogPath: Path,
) = runCatching {
    Files.createDirectory(
        largeLogPath,
        PosixFilePermissions.asFileAttribute(
            PosixFilePermissions.fromString("rwxrwx--x"),
        )
    )
}
