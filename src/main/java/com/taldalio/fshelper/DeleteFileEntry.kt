/*
 * Deletes an EntryFile's path if present; cast or I/O errors become a failed Result.
 */
package com.taldalio.fshelper

import java.nio.file.Files

internal class DeleteFileEntry(private val entry: EntryBase) {
    operator fun invoke(): Result<Boolean> {
        return runCatching { Files.deleteIfExists((entry as EntryFile).path) }
    }
}
