/*
 * Launches a background copy of one file pack, adds each copied size to a byte total shared with
 * parallel copies, and sends the pack's built item to the channel only after copying finishes.
 */
package com.taldalio.fshelper

import android.content.Context
import java.nio.file.Path
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal fun CoroutineScope.fileCopyTask(
    context: Context,
    pack: FilePack,
    fileDir: Path,
    chunk: Long,
    fileCopyChannel: Channel<FileItem>,
    sizeProcessed: Ref.LongRef,
    info: IProgressInfo?,
    fileProcessed: Ref.IntRef,
) {
    // Returns at once, so copies overlap and items arrive in finishing order.
    launch(Dispatchers.Default) {
        copyTempFile(
            context,
            pack,
            fileDir,
            chunk,
        ) { copiedSize ->
            synchronized(sizeProcessed) { sizeProcessed.element += copiedSize }
            info?.onProgress(fileProcessed.element, sizeProcessed.element)
        }
        reportFileProgress(fileProcessed, sizeProcessed, info)
        fileCopyChannel.send(pack.buildFileItem())
    }
}
