/*
 * copies one file pack with CopyTempFile in a nested scope, so the file is counted, and its
 * FileItem is sent, only after that scope's work ends; each byte count passed to the callback is
 * added to the shared size total and reported.
 */
package com.taldalio.fshelper

import android.content.Context
import java.nio.file.Path
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

suspend fun copyFileJobFile(
    context: Context,
    pack: FilePack,
    fileDir: Path,
    chunk: Long,
    fileCopyChannel: Channel<FileItem>,
    sizeProcessed: Ref.LongRef,
    info: IProgressInfo?,
    fileProcessed: Ref.IntRef
) {
    coroutineScope {
        CopyTempFile(
            fileDir,
            pack,
            context,
            chunk
        ) { copied ->
            val total = synchronized(sizeProcessed) {
                sizeProcessed.element += copied
                sizeProcessed.element
            }
            info?.onProgress(fileProcessed.element, total)
        }(this)
    }

    withContext(Dispatchers.Main) {
        copyFileJobProgress(fileProcessed, info, sizeProcessed)
    }

    fileCopyChannel.send(buildFileItem(pack))
}
