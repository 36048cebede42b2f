/*
 * Processes each dropped item from a drag-and-drop flow. For stream-backed items it copies the
 * stream into a new cache entry, releases the drag permissions and sends a FilePack describing the
 * copy to fileSourceChannel. If a copy error is recorded, it reports InsufficientCacheSpace to
 * handler and cancels the scope. If the copied byte count differs from the declared size, it
 * cancels the scope instead of sending. File and resource items only release their permissions,
 * and plain items are ignored.
 */
package com.taldalio.fshelper

import com.taldalio.common.Tags
import com.taldalio.common.e
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector

internal class DropSourceCollector(
    private val cache: CacheFolder,
    private val handler: suspend CoroutineScope.(TaskPrepareResult) -> Unit,
    private val scope: CoroutineScope,
    private val fileSourceChannel: Channel<FilePack>,
) : FlowCollector<DropSource> {
    override suspend fun emit(value: DropSource) {
        // The entry is requested before the type check, so every item asks the cache for one,
        // including kinds that copy nothing into it.
        val targetPath = cache.buildEntry()
        when (value) {
            is DropSourceInfo -> {
                // This mutable holder is handed to CopySizeHandler so the copy can pass a failure
                // back; a non-null element after the copy means the copy failed.
                val copyError = Ref.ObjectRef<Throwable?>()
                val copiedSize =
                    copyStreamToCache(
                        stream = value.inputStream,
                        cache = cache,
                        tempFileUri = targetPath,
                        action = CopySizeHandler(copyError)
                    )
                // The permissions are released once the stream has been consumed, whether or not
                // the copy succeeded.
                value.dragAndDropPermissions?.release()
                if (copyError.element != null) {
                    handler(scope, InsufficientCacheSpace())
                    scope.cancel()
                }
                val filePack = FilePack(
                    uri = value.uri,
                    directory = "",
                    name = value.displayName,
                    size = value.size,
                    fileItemType = FileItemType.File,
                    mimeType = value.mimeType ?: "text/plain",
                    tempFileUri = targetPath
                )
                // Compares the declared size with the bytes actually written. For example, a
                // 2048-byte item that yields 1024 copied bytes cancels the scope and is never
                // sent.
                if (value.size != copiedSize) {
                    scope.cancel()
                } else {
                    fileSourceChannel.send(filePack)
                }
            }

            is DropSourceFile -> {
                e(Tags.TransferTaskHelper, "dnd, not implemented yet")
                value.dragAndDropPermissions?.release()
            }

            is DropSourceResource -> {
                e(Tags.TransferTaskHelper, "dnd, not implemented yet")
                value.dragAndDropPermissions?.release()

            }

            // plain text is shared as a link or text, never put in the drop flow
            is DropSourcePlain -> Unit
        }
    }
}
