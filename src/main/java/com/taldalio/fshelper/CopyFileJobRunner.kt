/*
 * Sends every parsed source record into the copy channel and waits for that to finish, then closes
 * the channel and deletes the intermediate file.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import java.nio.file.Files
import java.nio.file.Path

internal suspend fun CoroutineScope.runCopyFileJob(
    fileCopyChannel: Channel<FileItem>,
    sourceInfoParser: SourceInfoParser,
    info: IProgressInfo,
    intermediateFilePath: Path
) {
    coroutineScope {
        copyFileRecords(sourceInfoParser, fileCopyChannel, info)
    }
    // Closing happens only after the inner scope returns, so receivers get every record before the
    // channel ends.
    fileCopyChannel.close()
    kotlin.runCatching {
        Files.deleteIfExists(intermediateFilePath)
    }
}
