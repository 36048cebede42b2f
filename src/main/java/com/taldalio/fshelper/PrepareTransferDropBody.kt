/*
 * Sets up a drag-and-drop transfer task. Dropped items are copied into a per-task cache folder
 * while their file info is gathered and saved to an intermediate JSON file. The combined size and
 * file count are then checked before a task file is written. Two unbuffered channels connect
 * concurrent coroutines: one carries copied FilePacks to storeFilePackInfo, and the other is
 * shared by createTaskFile and copyFileJob. When it returns normally, the handler receives one
 * outcome: InsufficientCacheSpace, SomeFileCopyFail or ReadyToTransfer.
 */
package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import com.taldalio.common.DateFormats
import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import java.nio.file.Files
import java.nio.file.Path
import java.util.Date

internal suspend fun prepareTransferDropBody(
    coroutineScope: CoroutineScope,
    context: Context,
    taskDirName: String,
    info: IProgressInfo,
    sourceTaskType: SourceTaskType,
    dirName: String,
    count: Int,
    handler: suspend CoroutineScope.(TaskPrepareResult) -> Unit,
    dropDataFlow: Flow<DropSource>
) {
    // Nested calls create dnd-cache under the app cache directory first, then the taskDirName
    // folder inside it.
    val dndCacheFolder = createDirectory(
        createDirectory(StorageHelper.cacheDir(context.applicationContext).toPath().resolve("dnd-cache"))
            .resolve(taskDirName)
    )
    val filesFolder = createDirectory(dndCacheFolder.resolve("files"))
    val taskCacheFolder = CacheFolder(context.applicationContext, filesFolder)
    try {
        info.onPreProcess()
        taskCacheFolder.init()
        delay(300)

        val listFilesChannel = Channel<FilePack>()
        // The channel has no buffer, so each send waits for storeFilePackInfo to receive it.
        // Collecting in a separate coroutine lets both sides run at once. Each drop is copied into
        // the cache folder; a failed one cancels the collection, and the channel closes either way.
        coroutineScope.launch {
            launch { DropSourceFlowJob(dropDataFlow, taskCacheFolder, handler, listFilesChannel).run(this) }.join()
            listFilesChannel.close()
        }
        // The millisecond timestamp gives each run its own intermediate file inside the task
        // folder.
        val pathIntermediateJsonFile: Path = dndCacheFolder.resolve(
            "inter-" +
                    DateFormats.FORMAT_yyyyMMddHHmmssSSS.format(Date()) +
                    ".json"
        )
        val sourceFileInfo = SourceInfoParser(pathIntermediateJsonFile)
        // This suspends until the channel is closed, so the totals read below cover every drop.
        sourceFileInfo.storeFilePackInfo(listFilesChannel)

        val targetFolderUri = Uri.fromFile(dndCacheFolder.toFile())
        val task = TaskSummary(
            targetFolderUri,
            sourceTaskType,
            sourceFileInfo.totalFile,
            sourceFileInfo.totalDir,
            sourceFileInfo.mimeTypeSummary.size,
            sourceFileInfo.complexity(),
            null
        )
        val available = StorageHelper.availableSpace(context, dirName)
        Tags.Trace.d("required space: ${sourceFileInfo.size}, available space: $available")
        Tags.Trace.d("source file count: $count, copied file count: ${sourceFileInfo.totalFile}")
        // For example, size 5000 with 4000 available gives InsufficientCacheSpace; the count check
        // runs only after this check passes.
        if (sourceFileInfo.size > available) {
            info.onComplete()
            coroutineScope.handler(InsufficientCacheSpace())
            runCatching { Files.deleteIfExists(pathIntermediateJsonFile) }
            return
        }
        // For example, count 3 with only 2 files copied gives SomeFileCopyFail.
        if (count != sourceFileInfo.totalFile) {
            info.onComplete()
            coroutineScope.handler(SomeFileCopyFail())
            runCatching { Files.deleteIfExists(pathIntermediateJsonFile) }
            return
        }
        // Directories count as work items, so 4 files and 1 directory give 5.
        val totalWorkload = sourceFileInfo.totalFile + sourceFileInfo.totalDir
        info.onSummary(totalWorkload, sourceFileInfo.size)
        val progressChannel = Channel<FileItem>()
        // The consumer is started before createTaskFile so it can receive from the shared channel
        // while createTaskFile runs.
        val copyFileJob = coroutineScope.launch {
            copyFileJob(progressChannel, sourceFileInfo, info, pathIntermediateJsonFile)
        }
        val taskJsonUri = createTaskFile(context, taskJsonName(taskDirName), task, progressChannel)
        delay(1000)
        info.onComplete()

        // ReadyToTransfer is reported before copying ends, and the join keeps the cache folder
        // from being released until copyFileJob finishes.
        coroutineScope.handler(ReadyToTransfer(taskJsonUri))
        copyFileJob.join()
    } finally {
        taskCacheFolder.release()
    }
}
