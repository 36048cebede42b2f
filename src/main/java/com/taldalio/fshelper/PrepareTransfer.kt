/*
 * Prepares a transfer task in the app cache. One coroutine collects the source URIs into a
 * per-task files folder. SourceInfoParser reads the resulting FilePack stream and totals the
 * files, folders, size and MIME types. Those totals decide the outcome: too little free space or a
 * file count different from count reports a failure to handler, and an empty result just
 * completes, each after deleting the log file. Otherwise a second coroutine copies chunks while
 * createTaskFile writes the summary JSON, and handler gets ReadyToTransfer before the function
 * waits for that copy job.
 */
package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import com.taldalio.common.DateFormats
import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import java.nio.file.Files
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

internal suspend fun CoroutineScope.prepareTransferBody(
    info: IProgressInfo?,
    context: Context?,
    taskDirName: String,
    sourceTaskType: SourceTaskType,
    dirName: String?,
    count: Int,
    handler: suspend CoroutineScope.(TaskPrepareResult) -> Unit,
    uriList: Flow<Uri>,
    taskParameter: TaskParameter? = null
) {
    info?.onPreProcess()

    val parentDir = createDirectory(
        StorageHelper.cacheDir(context!!.applicationContext).toPath().resolve("transfer-temp")
    )

    val taskDir = createDirectory(parentDir.resolve(taskDirName))
    val filesDir = createDirectory(taskDir.resolve("files"))

    delay(300)

    val tempIndex = AtomicInteger(0)

    // With RENDEZVOUS, each send in the collector suspends until storeFilePackInfo receives that
    // pack, so collecting and parsing advance one pack at a time.
    val sourceChannel = Channel<FilePack>(Channel.RENDEZVOUS)

    launch {
        collectFileSources(sourceChannel, uriList, filesDir, context, tempIndex, sourceTaskType)
    }


    // This is temp file name
    val logFile = taskDir.resolve("inter-${DateFormats.FORMAT_yyyyMMddHHmmssSSS.format(Date())}.json")
    val copyJobData = SourceInfoParser(logFile)
    copyJobData.storeFilePackInfo(sourceChannel)

    val summary = TaskSummary(
        Uri.fromFile(taskDir.toFile()),
        sourceTaskType,
        file = copyJobData.totalFile,
        folder = copyJobData.totalDir,
        mimes = copyJobData.mimeTypeSummary.size,
        structureComplexity = copyJobData.complexity(),
        taskParameter
    )



    val available = StorageHelper.availableSpace(context, dirName!!)
    Tags.Trace.d("required space: ${copyJobData.size}, available space: $available")
    Tags.Trace.d("source file count: $count, copied file count: ${copyJobData.totalFile}")
    // Returning here deletes only the log file; anything already copied into filesDir stays in
    // place.
    if (copyJobData.size > available) {
        info?.onComplete()
        handler(InsufficientCacheSpace())
        try {
            Files.deleteIfExists(logFile)
        } catch (e: Throwable) {
            /* ignore */
        }
        return
    }
    // count is the number of sources the caller expected, so 5 expected and 4 parsed, for example,
    // counts as a failed copy.
    if (count != copyJobData.totalFile) {
        info?.onComplete()
        handler(SomeFileCopyFail())
        try {
            Files.deleteIfExists(logFile)
        } catch (e: Throwable) {
            /* ignore */
        }
        return
    }
    val total = copyJobData.totalDir + copyJobData.totalFile
    if (total == 0) {
        Tags.TransferTaskHelper.d("FIXME")
        info?.onComplete()
        try {
            Files.deleteIfExists(logFile)
        } catch (e: Throwable) {
            /* ignore */
        }
        return
    }
    info?.onSummary(total, copyJobData.size)

    val chunkSize = TransferTaskHelper.chooseChunkSize(copyJobData)
    val packChannel = Channel<FileItem>(Channel.RENDEZVOUS)
    val job = launch {
        copyFiles(packChannel, copyJobData, info, context, filesDir, chunkSize, logFile)
    }

    val summaryJsonName = taskJsonName(taskDirName)

    val summaryJsonUri = createTaskFile(context, summaryJsonName, summary, packChannel)
    delay(1000)
    info?.onComplete()
    handler(ReadyToTransfer(summaryJsonUri))
    // Joining keeps this function suspended until copyFiles ends, even though handler has already
    // been told the task is ready.
    job.join()
}
