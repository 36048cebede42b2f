package com.taldalio.fshelper

import android.content.Context
import android.net.Uri

import com.taldalio.common.DateFormats
import com.taldalio.common.Tags
import com.taldalio.common.d

import java.nio.file.Files
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import logging.Logger

/**
 * Builds a temporary task directory in the share cache, reconstructs the source
 * directory structure there and writes the task JSON file, then reports the
 * resulting state to [handler] and waits for the copy job to finish.
 *
 * @param taskDirName name of the task directory created under the share cache
 * @param sourceFlow source of the files to pack
 * @param sourceTaskType type of the source task
 * @param taskParameter parameters recorded for this task
 * @param dirName directory used to determine the available space
 * @param handler receives the task summary together with the resulting state
 */
internal suspend fun CoroutineScope.shareFileListFromDownloadTask(
    context: Context,
    taskDirName: String,
    sourceFlow: Flow<*>,
    sourceTaskType: SourceTaskType,
    taskParameter: TaskParameter,
    dirName: String? = null,
    handler: suspend (CoroutineScope, TaskSummary, Any) -> Unit
) {

    // share cache root, then the task directory inside it
    val shareTempDir = StorageHelper.cacheDir(context.applicationContext)
        .toPath()
        .resolve("share-temp")
        .createDirectory()

    val taskReGenDir = shareTempDir.resolve(taskDirName).createDirectory()
    val dynPackage = taskReGenDir.resolve(
        "files"
    ).createDirectory()

    val sourceTaskChannel = buildSourceFilePackChannel(
        this,
        sourceFlow,
        dynPackage,
        context
    )

    // second channel over the same source, only used to count the source entries
    val sourceTaskChannelForSize = buildSourceFilePackChannel(
        this,
        sourceFlow,
        dynPackage,
        context
    )

    // toList() drains this channel completely before the first channel is consumed below, so the
    // count is final before any entry is parsed.
    val sourceFileCount = sourceTaskChannelForSize.toList().size

    // The millisecond timestamp keeps the name distinct between calls within the same task
    // directory.
    val interJsonFile = taskReGenDir.resolve(
        "inter-${
            DateFormats.FORMAT_yyyyMMddHHmmssSSS.format(
                Date()
            )
        }.json"
    )

    val sourceInfoParser = SourceInfoParser(interJsonFile)
    sourceInfoParser.storeFilePackInfo(sourceTaskChannel)

    val uriDarRx = Uri.fromFile(taskReGenDir.toFile())

    val summary = TaskSummary(
        uriDarRx,
        sourceTaskType,
        sourceInfoParser.totalFile,
        sourceInfoParser.totalDir,
        sourceInfoParser.mimeTypeSummary.size,
        sourceInfoParser.complexity(),
        taskParameter
    )

    val availableSpace = StorageHelper.availableSpace(context, dirName)
    d(Tags.Trace, "required space: ${sourceInfoParser.size}, available space: $availableSpace")
    d(
        Tags.Trace,
        "source file count: $sourceFileCount, copied file count: ${sourceInfoParser.totalFile}"
    )

    // Space is checked before the count, so InsufficientCacheSpace is reported even when some
    // entries also failed.
    if (sourceInfoParser.size > availableSpace) {
        // report, not enough space to handle the task
        handler(
            this,
            summary,
            InsufficientCacheSpace()
        )
        // remove temporary .json
        runCatching { Files.deleteIfExists(interJsonFile) }
        // Only the .json file is removed here; the task directory and its files subdirectory stay
        // in place.
        return
    }

    // The source count covers both files and directories, so it is compared with their sum; any
    // difference aborts the task.
    if (sourceFileCount != (sourceInfoParser.totalFile + sourceInfoParser.totalDir)) {
        // some of the source files failed to be copied
        handler(
            this,
            summary,
            SomeFileCopyFail()
        )
        runCatching { Files.deleteIfExists(interJsonFile) }
        return
    }

    val shareMode = adaptSharePolicy(summary)

    val totalFile = sourceInfoParser.totalFile
    val totalDir = sourceInfoParser.totalDir

    val chunkSize = TransferTaskHelper.chooseChunkSize(sourceInfoParser)

    // A channel with no capacity argument is a rendezvous channel, so each send suspends until the
    // other side receives it.
    val fileSynChain = Channel<Boolean>()

    val shareTempRootDirName = taskDirName
    val shareTempRootDir = taskReGenDir

    // copying runs concurrently while the task file is written
    launch {

        copyFileJob(
            fileSynChain = fileSynChain,
            shareMode = shareMode,
            sourceInfoParser = sourceInfoParser,
            dynPackage = dynPackage,
            shareTempRootDirName = shareTempRootDirName,
            shareTempRootDir = shareTempRootDir,
            context = context,
            chunkSize = chunkSize,
            interJsonFile = interJsonFile
        )
    }.also { copyJob ->

        Logger.d("=====")

        val distFile = taskJsonName(taskDirName)

        val taskFileUri: Uri =
            createTaskFile(context, distFile, summary, fileSynChain)

        // ReadyToTransfer is reported no sooner than one second after the task file is created.
        delay(1000L)

        handler(this, summary, ReadyToTransfer(taskFileUri))

        // Joining keeps this function suspended until the copy job ends, so callers resume only
        // after copying.
        copyJob.join()
    }
}
