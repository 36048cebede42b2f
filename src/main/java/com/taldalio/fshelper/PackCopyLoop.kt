/*
 * Walks the parsed file packs in order, sending directory items to the channel inline and
 * launching a concurrent copy for each file; all copies share one pair of counters, and the loop
 * returns without waiting for them.
 */
package com.taldalio.fshelper

import android.content.Context
import java.nio.file.Path
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

internal suspend inline fun CoroutineScope.packCopyLoop(
    sourceInfoParser: SourceInfoParser,
    fileCopyChannel: Channel<FileItem>,
    info: IProgressInfo?,
    context: Context,
    fileDir: Path,
    chunk: Long,
) {
    val fileProcessed = Ref.IntRef()
    val sizeProcessed = Ref.LongRef()

    for (pack in sourceInfoParser.loadFilePack()) {
        when (pack.fileItemType) {
            FileItemType.Dir -> {
                reportFileProgress(fileProcessed, sizeProcessed, info)
                // Inline send, so a directory can overtake earlier files still copying.
                fileCopyChannel.send(pack.buildFileItem())
            }

            FileItemType.File -> fileCopyTask(
                context,
                pack,
                fileDir,
                chunk,
                fileCopyChannel,
                sizeProcessed,
                info,
                fileProcessed,
            )
        }
    }
}
