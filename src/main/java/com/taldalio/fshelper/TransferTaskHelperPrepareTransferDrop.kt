/*
 * Launches sourceFlowJob to feed the file source channel from drop data, suspends until it
 * completes, then closes that channel.
 */
package com.taldalio.fshelper

import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow

internal suspend fun CoroutineScope.prepareTransferDrop(
        fileSourceChannel: Channel<FileItem>,
        dropDataFlow: Flow<Any>,
        cache: CacheFolder,
        handler: suspend (Any, Any) -> Unit
) {
    val sourceFlowJob = launch {
        sourceFlowJob(dropDataFlow, cache, handler, fileSourceChannel)
    }

    // wait transfer drop job finish
    sourceFlowJob.join()

    d(Tags.TransferTaskHelper, "close file source channel")
    // Closing only after join lets consumers iterating the channel finish once that job has sent
    // its items.
    fileSourceChannel.close()
}
