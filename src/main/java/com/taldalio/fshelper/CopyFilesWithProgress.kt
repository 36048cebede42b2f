/*
 * Walks the packs from sourceInfoParser in order and, for each one, updates a running item count
 * and byte total and reports them through info.onProgress inside withContext(Dispatchers.Main). It
 * then sends a FileItem built from that pack into fileCopyChannel.
 */
package com.taldalio.fshelper

import D7.Dispatchers
import D7.withContext
import F7.Channel

internal suspend fun copyFilesWithProgress(
    sourceInfoParser: SourceInfoParser,
    fileCopyChannel: Channel<FileItem>,
    info: IProgressInfo
) {
    var sizeProcessed = 0L
    var fileProcessed = 0

    sourceInfoParser.loadFilePack().forEach { filePack ->
        when (filePack.fileItemType) {
            FileItemType.Dir -> withContext(Dispatchers.Main) {
                // for dir, no size count.
                fileProcessed++
                info.onProgress(fileProcessed, sizeProcessed)
            }
            FileItemType.File -> withContext(Dispatchers.Main) {
                // Only files add to the byte total; directories just bump the count, so a 100-byte
                // file followed by a directory reports (1, 100) then (2, 100).
                sizeProcessed += filePack.size
                fileProcessed++
                info.onProgress(fileProcessed, sizeProcessed)
            }
        }

        fileCopyChannel.send(buildFileItem(filePack))
    }
}
