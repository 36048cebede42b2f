/*
 * Prepares a share-URI transfer task by building a per-task cache directory, gathering the dropped
 * sources into an intermediate JSON index, checking free space and the copied file count, and then
 * writing the task file. A launched source job sends FilePack items over a channel to
 * SourceInfoParser. If both checks pass, copyFileEntries sends FileItem values over a second
 * channel to createTaskFile. The handler receives the outcome, and the source job also gets the
 * same handler as its insufficient-cache callback.
 */
package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import com.taldalio.common.DateFormats
import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import java.nio.file.Files
import java.util.Date

internal suspend fun CoroutineScope.prepareTransferShareUriBody(
    context: Context,
    taskDirName: String,
    info: IProgressInfo,
    sourceTaskType: SourceTaskType,
    dirName: String,
    count: Int,
    handler: suspend CoroutineScope.(TaskPrepareResult) -> Unit,
    dropDataFlow: Flow<ShareUriSource>,
    timeStamp: String,
) {
    // The layout is cacheDir/share-uri-cache/<taskDirName>/files, and each level is created before
    // it is resolved further.
    val shareUriCacheRootDir = StorageHelper.cacheDir(context.applicationContext).toPath().resolve("share-uri-cache")
    val shareUriCacheRootDirectory = createDirectory(shareUriCacheRootDir)
    val taskCacheRootDirectory = createDirectory(shareUriCacheRootDirectory.resolve(taskDirName))
    val fileCacheDirectory = createDirectory(taskCacheRootDirectory.resolve("files"))
    val cacheService = CacheFolder(context.applicationContext, fileCacheDirectory)
    try {
        info.onPreProcess()
        cacheService.init()
        delay(300L)
        // This rendezvous channel has no buffer, so each send from the source job suspends until
        // the parser takes the item.
        val fileCopyRequests = Channel<FilePack>()
        launch {
            launchSourceJob(
                scope = this,
                dropDataFlow = dropDataFlow,
                cache = cacheService,
                onInsufficientCache = handler,
                timeStamp = timeStamp,
                fileSourceChannel = fileCopyRequests
            )
        }

        val intermediateFilePath = taskCacheRootDirectory.resolve("inter-${DateFormats.FORMAT_yyyyMMddHHmmssSSS.format(Date())}.json")
        val sourceInfoParser = SourceInfoParser(intermediateFilePath)
        // Parser totals (size, totalFile, totalDir) are read only after this call, so they cover
        // every pack it consumed.
        sourceInfoParser.storeFilePackInfo(fileCopyRequests)
        val taskUri = Uri.fromFile(taskCacheRootDirectory.toFile())

        val taskSummary = TaskSummary(
            workDir = taskUri,
            sourceTaskType = sourceTaskType,
            file = sourceInfoParser.totalFile,
            folder = sourceInfoParser.totalDir,
            mimes = sourceInfoParser.mimeTypeSummary.size,
            structureComplexity = sourceInfoParser.complexity(),
            taskParameter = null,
        )

        val requiredSpace = sourceInfoParser.size
        val availableSpace = StorageHelper.availableSpace(context, dirName)
        d(Tags.Trace, "required space: $requiredSpace, available space: $availableSpace")
        d(Tags.Trace, "source file count: $count, copied file count: ${sourceInfoParser.totalFile}")
        // Both early exits delete the intermediate index and ignore any deletion error, and the
        // finally block still releases the cache.
        if (requiredSpace > availableSpace) {
            info.onComplete()
            handler(this, InsufficientCacheSpace())
            runCatching { Files.deleteIfExists(intermediateFilePath) }
            return
        }
        // For example, count 10 with only 9 files recorded gives SomeFileCopyFail.
        if (count != sourceInfoParser.totalFile) {
            info.onComplete()
            handler(this, SomeFileCopyFail())
            runCatching { Files.deleteIfExists(intermediateFilePath) }
            return
        }
        // For example, 7 files and 2 folders give 9 tree items.
        val totalTreeItem = sourceInfoParser.totalFile + sourceInfoParser.totalDir
        info.onSummary(totalTreeItem, requiredSpace)
        val fileCopyChannel = Channel<FileItem>()
        val copyFileJob = launch {
            coroutineScope {
                copyFileEntries(sourceInfoParser, fileCopyChannel, info)
            }
            // Closing the channel here lets its consumer see the end of the items, and the index
            // is deleted only after copying has read it.
            fileCopyChannel.close()
            runCatching { Files.deleteIfExists(intermediateFilePath) }
        }
        val shareCacheName = taskJsonName(taskDirName)
        val shareCachePath = createTaskFile(context, shareCacheName, taskSummary, fileCopyChannel)

        info.onComplete()
        handler(this, ReadyToTransfer(shareCachePath))
        // ReadyToTransfer is sent before copying is known to be done, and join keeps the release
        // in finally from running until the copy job ends.
        copyFileJob.join()
    } finally {
        cacheService.release()
    }
}
