/*
 * Copies a task's parsed entries under fileDir and feeds the resulting items into fileCopyChannel.
 * Directories are created first, one after another, and then each file entry is copied in its own
 * coroutine on Dispatchers.Default. All of these coroutines share one progress object and one
 * running total. Under the Zip policy, zipTaskDir runs alongside and no directory items are sent.
 * When the work ends or fails, the channel is closed and the intermediate file is removed.
 */
package com.taldalio.fshelper

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import registry.Registry
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicLong

suspend fun copyFileJob(
    fileCopyChannel: Channel<FileItem>,
    sharePolicy: SharePolicy,
    sourceInfoParser: SourceInfoParser,
    fileDir: Path,
    taskDirName: String,
    workDir: Path,
    context: Context,
    chunk: Long,
    intermediateFilePath: Path
) {

    try {
        // coroutineScope returns only after zipTaskDir and every copy coroutine finish, so the
        // finally block never closes the channel while they still send.
        coroutineScope {
            when (sharePolicy) {
                SharePolicy.Single -> Unit
                SharePolicy.Multiple -> Unit
                SharePolicy.Zip -> launch {
                    zipTaskDir(
                        taskDirName = taskDirName,
                        workDir = workDir,
                        sourceInfoParser = sourceInfoParser,
                        fileCopyChannel = fileCopyChannel,
                        context
                    )
                }
            }


            val progress = ConcreteProgress()
            // An atomic counter, because concurrent copy coroutines update it.
            val totalSize = AtomicLong(0)
            val baseDir = fileDir.toAbsolutePath().normalize()
            sourceInfoParser.loadFilePack(::isDirItem)
                .forEach {
                    val path = fileDir.resolve(it.directory).resolve(it.name)
                    // Skips entries that normalize outside fileDir; a directory of "../x" resolves
                    // to a sibling of fileDir and is dropped.
                    if (!path.toAbsolutePath().normalize().startsWith(baseDir)) {
                        return@forEach
                    }
                    path.createDirectory()
                    if (sharePolicy != SharePolicy.Zip) {
                        withContext(Dispatchers.Main) {
                            progress.notifyProgress()
                        }
                        val fileItem = it.buildFileItem()
                        fileCopyChannel.send(fileItem)
                    }
                }

            sourceInfoParser.loadFilePack(::isFileItem)
                .forEach {
                    launch(Dispatchers.Default) {
                        context.copyFileEntry(
                            filePack = it,
                            fileDir = fileDir,
                            chunk = chunk,
                            sharePolicy = sharePolicy,
                            fileCopyChannel = fileCopyChannel,
                            totalSize = totalSize,
                            progress = progress,

                            )
                    }
                }
        }
    } finally {
        Registry.emptyToken.d("finally")
        // Closing signals receivers that no items remain, including after a failure.
        fileCopyChannel.close()
        try {
            Files.deleteIfExists(intermediateFilePath)
        }catch (e:Throwable){}
    }

}

private fun isDirItem(it: FilePack) =
    it.fileItemType == FileItemType.Dir

private fun isFileItem(it: FilePack) =
    it.fileItemType == FileItemType.File
