/*
 * Copies each dropped source's stream into a new cache entry and turns it into a FilePack sent to
 * fileSourceChannel, inside a job launched in the given scope. A failed copy reports
 * InsufficientCacheSpace and cancels that job, and so does a size mismatch. The caller suspends
 * until the job ends, and then the channel is closed.
 */
package com.taldalio.fshelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import timber.log.Timber
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import kotlin.jvm.internal.Ref

internal suspend fun launchSourceJob(
    scope: CoroutineScope,
    dropDataFlow: Flow<ShareUriSource>,
    cache: CacheFolder,
    onInsufficientCache: suspend (CoroutineScope, InsufficientCacheSpace) -> Unit,
    timeStamp: String,
    fileSourceChannel: Channel<FilePack>
) {
    // buffer() lets the flow keep producing sources while an earlier one is still being copied.
    val sourceJob = scope.launch {
        dropDataFlow.buffer().collect { dropSource ->
            val cacheEntry = cache.buildEntry()
            when (dropSource) {
                is ShareUriSourceFile -> {
                    // todo
                    e(Tags.TransferTaskHelper, "dnd, not implemented yet")
                }
                is ShareUriSourceInfo -> {
                    // The copy reports failure through a callback rather than by throwing, so the
                    // error is captured here and checked after the call returns.
                    val copyError = Ref.ObjectRef<Throwable?>()
                    val copySize = copyStreamToCache(dropSource.inputStream,
                        cache,
                        cacheEntry,
                        { _, error -> copyError.element = error }
                    )
                    if (copyError.element != null) {
                        // cache folder may run out of space.
                        onInsufficientCache(
                            this,
                            InsufficientCacheSpace()
                        )
                        // cancel() targets the launched job, not the caller's scope;
                        // return@collect only ends this element, and collection stops at the next
                        // suspension point.
                        cancel()
                        return@collect
                    }

                    val filePack = FilePack(
                        uri = dropSource.uri,
                        directory = "",
                        name = timeStamp + dropSource.displayName,
                        size = copySize,
                        fileItemType = FileItemType.File,
                        mimeType = dropSource.mimeType ?: "text/plain",
                        tempFileUri = cacheEntry
                    )

                    d(Tags.TransferTaskHelper, "dnd, $dropSource, $copySize")

                    // A declared size of 0 skips the check; otherwise it must equal the copied
                    // length, e.g. 1024 declared and 1000 copied cancels without sending.
                    if (dropSource.size != 0L) {
                        if (dropSource.size != copySize.toLong()) {
                            Timber.d("dropSource.size = ${dropSource.size}")
                            cancel()
                        } else {
                            fileSourceChannel.send(filePack)
                        }
                    } else {
                        fileSourceChannel.send(filePack)
                    }
                }
                is ShareUriSourceResource -> {
                    // todo
                    e(Tags.TransferTaskHelper, "dnd, not implemented yet")
                }
            }
        }
    }

    // join returns whether the job completed or was cancelled, so the channel is always closed and
    // its consumer's iteration can end.
    sourceJob.join()
    d(Tags.TransferTaskHelper, "close file source channel")
    fileSourceChannel.close()
}
