package com.taldalio.fshelper

import android.content.Context
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope

// copies every file pack, sends the resulting FileItem back through the channel,
// then closes the channel and removes the intermediate file
internal suspend fun copyFiles(
    fileCopyChannel: Channel<FileItem>,
    sourceInfoParser: SourceInfoParser,
    info: IProgressInfo?,
    context: Context,
    fileDir: Path,
    chunk: Long,
    intermediateFilePath: Path
) {

    // coroutineScope returns only after every file coroutine launched on it finishes, so no send
    // can follow the close below.
    try {
        coroutineScope {
            copyFileJobLoop(this, sourceInfoParser, fileCopyChannel, info, context, fileDir, chunk)
        }
    } finally {
        fileCopyChannel.close()

        // Deletion errors are swallowed.
        kotlin.runCatching {
            Files.deleteIfExists(intermediateFilePath)
        }
    }
}
