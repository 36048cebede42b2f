/*
 * Deletes the temp file if it exists, capturing any thrown exception in the Result.
 */
package com.taldalio.tasks

import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.deleteTempFile(tempFile: Path): Result<Boolean> {
    return runCatching { Files.deleteIfExists(tempFile) }
}
