/*
 * Collects drop data in a child coroutine and joins it, so the source channel is closed only after
 * collection ends.
 */
package com.taldalio.fshelper

import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.runTransferDropSource(
    fileSourceChannel: Channel<FileItem>,
    dropDataFlow: Flow<*>,
    cache: CacheFolder,
    handler: NewFileHandler
) {
    val sourceFlowJob = launch { collectDropSource(dropDataFlow, cache, handler, fileSourceChannel) }
    sourceFlowJob.join()

    d(Tags.TransferTaskHelper, "close file source channel")
    // Closing tells receivers that no more items will arrive.
    fileSourceChannel.close()
}
