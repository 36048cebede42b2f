/*
 * Deletes an EntryDirectory's path if present; a wrong entry type or I/O error gives a failed
 * Result.
 */
package com.taldalio.fshelper

import java.nio.file.Files

internal class DeleteDirectoryEntry(private val entry: EntryBase) {
    operator fun invoke(): Result<Boolean> {
        return runCatching {
            Files.deleteIfExists((entry as EntryDirectory).path)
        }
    }
}
