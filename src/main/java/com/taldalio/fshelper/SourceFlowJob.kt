/*
 * Drains a flow of drop events and skips null entries. Each DropSourceInfo stream is copied into a
 * fresh cache entry, and a FilePack pointing at that entry is sent to fileSourceChannel.
 * Drag-and-drop permissions are released for all three drop types, while file and resource drops
 * only log an error. A copy error or a size mismatch cancels the calling scope.
 */
package com.taldalio.fshelper

import com.taldalio.common.Tags
import com.taldalio.common.e
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull

suspend fun CoroutineScope.sourceFlowJob(
    dropDataFlow: Flow<DropSource?>,
    cache: CacheFolder,
    handler: suspend CoroutineScope.(HelperEvent) -> Unit,
    fileSourceChannel: Channel<FilePack>
) {
    dropDataFlow.filterNotNull().collect {
        val resultUri = cache.buildEntry()
        when (it) {
            is DropSourceInfo -> {
                var error: Throwable? = null
                // The callback only records the error; the byte count it returns is checked
                // against the declared size below.
                val copiedSize = copyStreamToCache(it.inputStream, cache, resultUri) { _, e ->
                    error = e
                }
                it.dragAndDropPermissions?.release()
                if (error != null) {
                    handler(InsufficientCacheSpace())
                    // This cancels the whole enclosing scope, which stops the collection of later
                    // drops as well as this one.
                    cancel()
                }
                val source = FilePack(
                    it.uri,
                    "",
                    it.displayName,
                    it.size,
                    FileItemType.File,
                    it.mimeType ?: "text/plain",
                    resultUri
                )
                // A short copy, such as 1000 bytes declared and 800 copied, cancels the scope
                // instead of handing on an incomplete pack.
                if (it.size != copiedSize) {
                    cancel()
                } else {
                    fileSourceChannel.send(source)
                }
            }

            is DropSourceFile -> {
                Tags.TransferTaskHelper.e("dnd, not implemented yet")
                it.dragAndDropPermissions?.release()
            }

            is DropSourceResource -> {
                Tags.TransferTaskHelper.e("dnd, not implemented yet")
                it.dragAndDropPermissions?.release()
            }
        }
    }
}
