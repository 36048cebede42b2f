/*
 * Runs the file copy on the IO dispatcher and turns its Result back into a thrown exception for
 * the suspending caller.
 */
package com.taldalio.log_utils

import com.taldalio.common.Tags
import com.taldalio.common.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.nio.file.Path

internal object CopyFileTask {
    suspend fun copyFile(source: Path, dest: Path) {
        // Logs a failed copy, then rethrows it
        withContext(Dispatchers.IO) {
            CopyFileBody.copy(source, dest)
        }.onFailure { throwable ->
            logDebug(Tags.Trace, throwable, "copy log")
        }.getOrThrow()
    }
}
