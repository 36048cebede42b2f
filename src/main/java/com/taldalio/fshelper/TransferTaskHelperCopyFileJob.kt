/*
 * Streams entries loaded from a SourceInfoParser into a copy channel while reporting running
 * progress on the main dispatcher, then closes the channel and removes the intermediate file.
 * Closing and deletion run only after collection inside coroutineScope has returned.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import java.nio.file.Files
import java.nio.file.Path

internal suspend fun copyFileJob(
        fileCopyChannel: Channel<FileItem>,
        sourceInfoParser: SourceInfoParser,
        info: IProgressInfo,
        intermediateFilePath: Path
) {
    coroutineScope {
        copyFileEntries(sourceInfoParser, fileCopyChannel, info)
    }

    // close channel, notify transfer complete
    fileCopyChannel.close()

    // delete temporary intermediate file
    runCatching {
        // runCatching swallows any deletion failure, so it cannot fail the job once the channel is
        // closed.
        Files.deleteIfExists(intermediateFilePath)
    }
}

internal suspend fun copyFileEntries(
        sourceInfoParser: SourceInfoParser,
        fileCopyChannel: Channel<FileItem>,
        info: IProgressInfo
) {
    var fileProcessed = 0
    var sizeProcessed = 0L
    sourceInfoParser.loadFilePack().collect {
        when (it.fileItemType) {
            FileItemType.Dir -> {
                // Counters change only on Main, so each update and its onProgress call are
                // serialized there.
                withContext(Dispatchers.Main) {
                    fileProcessed++
                    info.onProgress(fileProcessed, sizeProcessed)
                }
                fileCopyChannel.send(buildFileItem(it))
            }
            FileItemType.File -> {
                withContext(Dispatchers.Main) {
                    // Directories count toward fileProcessed without adding size; a directory then
                    // a 100-byte file reports (1, 0), then (2, 100).
                    sizeProcessed += it.size
                    fileProcessed++
                    info.onProgress(fileProcessed, sizeProcessed)
                }
                fileCopyChannel.send(buildFileItem(it))
            }
        }
    }
}
