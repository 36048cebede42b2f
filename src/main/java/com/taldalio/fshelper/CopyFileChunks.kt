/*
 * Copies one file pack through copyTempFile, whose callback passes byte counts to onChunkCopied,
 * then, except under the Zip policy, counts the file and sends its FileItem.
 */
package com.taldalio.fshelper

import android.content.Context
import java.nio.file.Path
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.copyFileChunks(
    context: Context,
    filePack: FilePack,
    fileDir: Path,
    chunk: Long,
    sharePolicy: SharePolicy,
    fileCopyChannel: Channel<FileItem>,
    sizeProcessed: Ref.LongRef,
    fileProcessed: Ref.IntRef
) {
    copyTempFile(context, filePack, fileDir, chunk) { bytes ->
        onChunkCopied(sharePolicy, sizeProcessed, bytes)
    }

    // Under Zip the file is neither counted nor sent to the channel.
    if (sharePolicy == SharePolicy.Zip) {
        return
    }

    // The file counter is bumped on the main dispatcher, as the byte totals are.
    withContext(Dispatchers.Main) {
        countFileAfterCopy(fileProcessed)
    }

    // send suspends until the channel accepts the item.
    fileCopyChannel.send(filePack.buildFileItem())
}
