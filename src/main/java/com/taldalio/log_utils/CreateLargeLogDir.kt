/*
 * Creates one directory with rwxrwx--x permissions, as a Result; an existing directory or a
 * missing parent makes it fail.
 */
package com.taldalio.log_utils

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.PosixFilePermissions

internal object CreateLargeLogDir {
    fun create(largeLogPath: Path) = runCatching {
        Files.createDirectory(largeLogPath,PosixFilePermissions.asFileAttribute(
            PosixFilePermissions.fromString("rwxrwx--x")))
    }
}
