/*
 * Reads the parser's packs in order and counts each one, reporting progress on the main
 * dispatcher, then sends the pack as a FileItem into the copy channel.
 */
package com.taldalio.fshelper

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.copyFileRecords(
    sourceInfoParser: SourceInfoParser,
    fileCopyChannel: Channel<FileItem>,
    info: IProgressInfo
) {
    // Ref holders let the reporting functions update these counters, which start at zero, across
    // calls.
    val fileProcessed = Ref.IntRef()
    val sizeProcessed = Ref.LongRef()
    for (pack in sourceInfoParser.loadFilePack()) {
        when (pack.fileItemType) {
            FileItemType.Dir -> {
                // progress is reported on the main thread
                withContext(Dispatchers.Main) {
                    reportDirProgress(fileProcessed, info, sizeProcessed)
                }
                val target = buildFileItem(pack)
                // Progress for an item is reported before it is sent, and send suspends until the
                // channel accepts the item.
                fileCopyChannel.send(target)
            }
            FileItemType.File -> {
                withContext(Dispatchers.Main) {
                    reportFileProgress(pack, fileProcessed, info, sizeProcessed)
                }
                val target = buildFileItem(pack)
                fileCopyChannel.send(target)
            }
        }
    }
}
