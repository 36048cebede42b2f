/*
 * Starts copyFileJob as a child coroutine of the receiver scope and returns its Job, so the caller
 * can join or cancel the copy.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import java.nio.file.Path

internal fun CoroutineScope.launchCopyFileJob(
        fileCopyChannel: Channel<FileItem>,
        sourceInfoParser: SourceInfoParser,
        info: IProgressInfo,
        intermediateFilePath: Path
) = launch {
    copyFileJob(
            fileCopyChannel,
            sourceInfoParser,
            info,
            intermediateFilePath
    )
}
