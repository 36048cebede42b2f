/*
 * Prepares a drag-and-drop transfer by building a cache directory tree under the app cache,
 * streaming dropped items through a concurrent job into a timestamped JSON store, and then
 * checking the stored totals. If the required size exceeds available space or the file count
 * differs from the expected count, the handler gets a failure result and the JSON file is deleted.
 * Otherwise, a second channel connects copyFileJob with createTaskFile, and the handler gets
 * ReadyToTransfer. The call then waits for the copy job, and the cache is released on every exit
 * path.
 */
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class PrepareTransferDropHandler(private val context: Context,
                                 private val taskDirName: String,
                                 private val info: IProgressInfo,
                                 private val sourceTaskType: SourceTaskType,
                                 private val dirName: String,
                                 private val count: Int,
                                 private val handler: suspend (CoroutineScope, Any) -> Unit,
                                 private val dropDataFlow: Flow<Any>) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        // Builds the layout cacheDir/dnd-cache/<taskDirName>/files, and the JSON files sit in the
        // task folder beside "files".
        val root = createDirectory(StorageHelper.cacheDir(context.applicationContext).toPath().resolve("dnd-cache"))
        val transferRoot = createDirectory(root.resolve(taskDirName))

        val cacheRoot = createDirectory(transferRoot.resolve("files"))
        val cache = CacheFolder(context.applicationContext, cacheRoot)

        try {
            info.onPreProcess()
            cache.init()
            delay(300)

            // A default Channel has no buffer, so each send by the drop job suspends until the
            // parser side receives it.
            val fileDataFlow = Channel<Any>()
            scope.launch {
                dropDataJob(fileDataFlow, dropDataFlow, cache, handler)
            }

            // The millisecond timestamp keeps repeated runs for the same task folder from reusing
            // one JSON file.
            val file = transferRoot.resolve("inter-${DateFormats.FORMAT_yyyyMMddHHmmssSSS.format(Date())}.json")
            val dataStore = SourceInfoParser(file)
            dataStore.storeFilePackInfo(fileDataFlow)

            val taskFolderUri = Uri.fromFile(transferRoot.toFile())

            // Built before the checks but used only on the success path.
            val summary = TaskSummary(
                taskFolderUri,
                sourceTaskType,
                dataStore.totalFile,
                dataStore.totalDir,
                dataStore.mimeTypeSummary.size,
                dataStore.complexity(),
                null
            )

            val availableSpace = StorageHelper.availableSpace(context, dirName)
            d(
                Tags.Trace,
                "required space: ${dataStore.size}, available space: $availableSpace"
            )
            d(
                Tags.Trace,
                "source file count: $count, copied file count: ${dataStore.totalFile}"
            )

            // Space is checked first. For example, a size of 500 against 400 available yields
            // InsufficientCacheSpace even if the counts also differ.
            if (dataStore.size > availableSpace) {
                info.onComplete()
                handler(scope, InsufficientCacheSpace())

                // A failed delete is ignored, so the failure result already sent still stands.
                try {
                    Files.deleteIfExists(file)
                } catch (t: Throwable) {
                    //do nothing
                }
                return
            } else if (count != dataStore.totalFile) {
                info.onComplete()
                handler(scope, SomeFileCopyFail())

                try {
                    Files.deleteIfExists(file)
                } catch (t: Throwable) {
                    //do nothing
                }
                return
            } else {
                // Directories count as work units too, so 7 files plus 2 directories give 9.
                val totalWork = (dataStore.totalFile + dataStore.totalDir).toInt()
                info.onSummary(totalWork, dataStore.size)

                val taskInfoDataFlow = Channel<Any>()
                val copyFileJobHandler = scope.launch {
                    copyFileJob(
                        taskInfoDataFlow,
                        dataStore,
                        info,
                        file
                    )
                }

                val taskJsonFile = taskJsonName(taskDirName)

                val createTaskFileHandler = createTaskFile(
                    context,
                    taskJsonFile,
                    summary,
                    taskInfoDataFlow
                )

                delay(1000)
                info.onComplete()

                // The ready result is delivered before copying finishes, and the join below keeps
                // this call, and so the cache, alive until the copy job ends.
                handler(scope, ReadyToTransfer(createTaskFileHandler))

                //wait for complete
                copyFileJobHandler.join()
            }
        } finally {
            // Runs after early returns and exceptions as well.
            cache.release()
        }
    }
}
