/*
 * Returns a lazy stream of the path and everything beneath it, or the opening error as a failed
 * Result.
 */
package com.taldalio.fshelper

import java.nio.file.Files
import java.nio.file.Path
import java.util.stream.Stream

internal class WalkSourceDirectory(private val path: Path) {
    operator fun invoke(): Result<Stream<Path>> {
        return runCatching {
            Files.walk(path)
        }
    }
}
