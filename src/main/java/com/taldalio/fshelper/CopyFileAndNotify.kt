/*
 * Copies one file pack into fileDir through copyTempFile, adding each reported chunk size to the
 * shared size total. Unless sharing as Zip, it then counts the file on Main and sends the pack's
 * FileItem to the channel, suspending if the channel has no room.
 */
package com.taldalio.fshelper

import android.content.Context
import java.nio.file.Path
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

internal suspend fun copyFileAndNotify(
    context: Context,
    filePack: FilePack,
    fileDir: Path,
    chunk: Long,
    sharePolicy: SharePolicy,
    fileCopyChannel: Channel<FileItem>,
    sizeProcessed: Ref.LongRef,
    fileProcessed: Ref.IntRef
) {
    copyTempFile(
        context = context,
        filePack = filePack,
        fileDir = fileDir,
        chunk = chunk,
        notifyChunk = { sent ->
            copyChunkProgress(sharePolicy, sizeProcessed, sent)
        }
    )

    // Zip sharing neither counts files here nor forwards them to the channel.
    if (sharePolicy == SharePolicy.Zip) return

    // This is reached only after copyTempFile returns, so a copy that throws is not counted.
    withContext(Dispatchers.Main) { countProcessedFile(fileProcessed) }

    fileCopyChannel.send(buildFileItem(filePack))
}
