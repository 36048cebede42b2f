/*
 * Prepares a transfer task in several steps. It creates transfer-temp/taskDirName/files under the
 * cache, copies the URIs there in a launched coroutine, and records the resulting packs into a
 * timestamped inter JSON through SourceInfoParser. It then compares the recorded size with the
 * available space and the recorded file count with count; on a mismatch it sends a failure event
 * and deletes the JSON. Otherwise it launches a copy job that feeds createTaskFile, sends
 * ReadyToTransfer with the task file URI, and waits for that job. Every return path calls
 * info?.onComplete().
 */
package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import com.taldalio.common.DateFormats
import com.taldalio.common.Tags
import com.taldalio.common.d
import java.nio.file.Files
import java.nio.file.Path
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal class PrepareTransferJob(
    private val info: IProgressInfo?,
    private val context: Context,
    private val taskDirName: String,
    private val sourceTaskType: SourceTaskType,
    private val dirName: String,
    private val count: Int,
    private val handler: suspend CoroutineScope.(FileSourceEvent) -> Unit,
    private val uriList: Flow<Uri>,
) {
    suspend fun run(scope: CoroutineScope) {
        info?.onPreProcess()
        val ctx = context.applicationContext
        val tempCache = StorageHelper.cacheDir(ctx).toPath().resolve("transfer-temp")
        // taskDir holds the JSON files and becomes storageDirUri, while tempStorage receives the
        // copied files.
        val tempDir = createDirectory(tempCache)
        val taskDir = createDirectory(tempDir.resolve(taskDirName))
        val tempStorage = createDirectory(taskDir.resolve("files"))
        delay(300)
        // This counter is updated from the launched copy coroutine, hence the atomic type; this
        // method never reads it back.
        val totalFileSize = AtomicInteger(0)
        // A rendezvous channel, so the launched producer and storeFilePackInfo below hand each
        // pack over directly and must run concurrently.
        val fileSourceChannel = Channel<FilePack>()
        scope.launch {
            copyFilesToChannel(
                fileSourceChannel,
                uriList,
                tempStorage,
                context,
                totalFileSize,
                sourceTaskType
            )
        }
        val interJsonPath =
            taskDir.resolve("inter-${DateFormats.FORMAT_yyyyMMddHHmmssSSS.format(Date())}.json")
        val source = SourceInfoParser(interJsonPath)
        // Suspends while it consumes packs; the totals and size of source are read only after it
        // returns.
        source.storeFilePackInfo(fileSourceChannel)
        val formalTaskSummary = TaskSummary(
            storageDirUri = Uri.fromFile(taskDir.toFile()),
            sourceTaskType = sourceTaskType,
            totalFile = source.totalFile,
            totalDir = source.totalDir,
            mimeTypeCount = source.mimeTypeSummary.size,
            complexity = source.complexity(),
            webHost = null
        )
        val availableSize = StorageHelper.availableSpace(context, dirName)
        d(
            Tags.Trace,
            "required space: ${source.size}, available space: $availableSize"
        )
        d(Tags.Trace, "source file count: $count, copied file count: ${source.totalFile}")
        // For example, 500 MB required with 400 MB available reports InsufficientCacheSpace and
        // removes the inter JSON.
        if (source.size > availableSize) {
            info?.onComplete()
            handler(scope, InsufficientCacheSpace())
            deleteQuietly(interJsonPath)
            return
        }
        // Every expected URI must have produced a recorded file; count 5 with 4 recorded reports
        // SomeFileCopyFail.
        if (count != source.totalFile) {
            info?.onComplete()
            handler(scope, SomeFileCopyFail())
            deleteQuietly(interJsonPath)
            return
        }
        val fileCount = source.totalFile
        val totalCount = fileCount + source.totalDir
        // When nothing is recorded, no event reaches handler; only the JSON is removed.
        if (totalCount == 0) {
            d(Tags.TransferTaskHelper, "FIXME")
            info?.onComplete()
            deleteQuietly(interJsonPath)
            return
        }
        info?.onSummary(totalCount, source.size)
        // The chunk size is chosen from the parsed source and used by the copy job below.
        val blockSize = TransferTaskHelper.chooseChunkSize(source)
        val tempRawSource = Channel<FileSourceInfo>()
        // Runs alongside createTaskFile, which reads tempRawSource to write the task JSON named
        // from taskDirName.
        val copyFileJob = scope.launch {
            tempRawSource.copyFileJob(
                source,
                info,
                context,
                tempStorage,
                blockSize,
                interJsonPath
            )
        }
        val rawSourceJsonUri = context.createTaskFile(
            taskName = taskJsonName(taskDirName),
            formalTaskSummary,
            tempRawSource
        )
        delay(1000)
        info?.onComplete()
        // ReadyToTransfer is sent while the copy job may still be running; join keeps run
        // suspended until that job ends.
        handler(scope, ReadyToTransfer(rawSourceJsonUri))
        copyFileJob.join()
    }

    /**
     * runCatching swallows any exception from the delete, and a missing file simply makes
     * deleteIfExists return false.
     */
    private fun deleteQuietly(file: Path) {
        runCatching {
            Files.deleteIfExists(file)
        }
    }
}
