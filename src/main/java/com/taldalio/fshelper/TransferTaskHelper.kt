package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import android.view.DragEvent
import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import java.nio.file.attribute.FileAttribute
import java.nio.file.attribute.PosixFilePermission
import java.nio.file.attribute.PosixFilePermissions
import java.util.EnumSet

internal object TransferTaskHelper {
    const val DEBUG = false
    /**
     * 4 MiB (4,194,304 bytes). This is both the smallest chunk chooseChunkSize returns and the
     * step it rounds up to.
     */
    const val CHUNK_SIZE = 4 * 1024 * 1024

    /**
     * A no-op listener used as the default, so callers that ignore progress need not supply one.
     */
    val dummyProgressInfo = object : IProgressInfo {
        override fun onPreProcess() {
        }

        override fun onSummary(totalFile: Int, totalSize: Long) {
        }

        override fun onProgress(processedFile: Int, processedSize: Long) {
        }

        override fun onComplete() {
        }
    }

    /**
     * Chunk size that splits the source into about a hundred pieces,
     * at least [CHUNK_SIZE] and rounded up to a multiple of it.
     */
    fun chooseChunkSize(sourceInfoParser: SourceInfoParser): Long {
        val size = sourceInfoParser.size
        // Example: 1 GiB gives 10,737,418 here, which rounds up to 12,582,912 (3 × 4 MiB). Any
        // size under 400 MiB, including zero or a negative value, falls back to the 4 MiB floor.
        val chunkSize = size / 100
        return if (chunkSize < TransferTaskHelper.CHUNK_SIZE) {
            TransferTaskHelper.CHUNK_SIZE.toLong()
        } else {
            (chunkSize + (TransferTaskHelper.CHUNK_SIZE - 1)) / TransferTaskHelper.CHUNK_SIZE * TransferTaskHelper.CHUNK_SIZE
        }
    }

    /**
     * rwxrwx--x: owner and group have full access, while others may only traverse. Built lazily on
     * first use.
     */
    internal val ATTRIBUTES_DIRECTORY: FileAttribute<Set<PosixFilePermission>> by lazy {
        PosixFilePermissions.asFileAttribute(
            EnumSet.of(
                PosixFilePermission.OWNER_READ,
                PosixFilePermission.OWNER_WRITE,
                PosixFilePermission.OWNER_EXECUTE,
                PosixFilePermission.GROUP_READ,
                PosixFilePermission.GROUP_WRITE,
                PosixFilePermission.GROUP_EXECUTE,
                PosixFilePermission.OTHERS_EXECUTE,
            ),
        )
    }

    suspend fun prepareTransfer(
        context: Context,
        dirName: String,
        sourceTaskType: SourceTaskType,
        count: Int,
        uriList: Flow<Uri>,
        taskDirName: String,
        info: IProgressInfo = dummyProgressInfo,
        handler: (SourceTaskType, TaskParameter, String) -> Unit,
    ) {
        // coroutineScope waits for every child the body launches. If one child fails, the rest are
        // cancelled and the error is rethrown here.
        coroutineScope {
            prepareTransferBody(
                info = info,
                context = context,
                taskDirName = taskDirName,
                sourceTaskType = sourceTaskType,
                dirName = dirName,
                count = count,
                handler = handler,
                uriList = uriList,
            )
        }
    }

    suspend fun prepareTransferDrop(
        context: Context,
        dirName: String,
        sourceTaskType: SourceTaskType,
        count: Int,
        dropDataFlow: Flow<DragEvent>,
        taskDirName: String,
        info: IProgressInfo = dummyProgressInfo,
        handler: (SourceTaskType, TaskParameter, String) -> Unit,
    ) {
        coroutineScope {
            prepareTransferDropBody(
                context = context,
                taskDirName = taskDirName,
                info = info,
                sourceTaskType = sourceTaskType,
                dirName = dirName,
                count = count,
                handler = handler,
                dropDataFlow = dropDataFlow,
            )
        }
    }

    suspend fun prepareTransferShareUri(
        context: Context,
        dirName: String,
        sourceTaskType: SourceTaskType,
        count: Int,
        dropDataFlow: Flow<Uri>,
        taskDirName: String,
        info: IProgressInfo = dummyProgressInfo,
        timeStamp: String,
        handler: (SourceTaskType, TaskParameter, String) -> Unit,
    ) {
        coroutineScope {
            prepareTransferShareUriBody(
                context = context,
                taskDirName = taskDirName,
                info = info,
                sourceTaskType = sourceTaskType,
                dirName = dirName,
                count = count,
                handler = handler,
                dropDataFlow = dropDataFlow,
                timeStamp = timeStamp,
            )
        }
    }

    suspend fun <R> queryInfo(
        context: Context,
        uri: Uri,
        sourceTaskType: SourceTaskType,
        callback: suspend CoroutineScope.(String, Long) -> R,
    ): R {
        // The callback also runs on the IO dispatcher, since it executes inside this block.
        val result = withContext(Dispatchers.IO) {
            // The failure is captured so it can be logged with the URI before propagating.
            kotlin.runCatching {
                queryInfoBody(
                    context = context,
                    uri = uri,
                    sourceTaskType = sourceTaskType,
                    callback = callback,
                )
            }
        }
        result.onFailure {
            d(Tags.TransferTaskHelper, "query info, ${it.message}, $uri")
        }
        // Rethrows after logging, so callers still see the original exception.
        return result.getOrThrow()
    }

    suspend fun shareFileListFromDownload(
        context: Context,
        dirName: String,
        sourceTaskType: SourceTaskType,
        count: Int,
        sourceFlow: Flow<Uri>,
        taskDirName: String,
        taskParameter: TaskParameter,
        handler: suspend (SourceTaskType, TaskParameter, String) -> Unit,
    ) {
        // supervisorScope keeps one failing child from cancelling its siblings, and still waits
        // for all of them.
        supervisorScope {
            shareFileListFromDownloadBody(
                context = context,
                taskDirName = taskDirName,
                sourceFlow = sourceFlow,
                sourceTaskType = sourceTaskType,
                taskParameter = taskParameter,
                dirName = dirName,
                handler = handler,
            )
        }
    }
}
