/*
 * Copies selected entries of the app's download folder into a user-chosen document tree, deletes
 * such entries, and stores or reads the selection as a small JSON file. The main export walks the
 * source paths twice: once to fold a count and size summary, then again through a channel into a
 * loop that rebuilds the folder structure with DocumentFile and tracks the current destination
 * folder on a stack. The second export overload reads the JSON written by buildExportInfo and
 * hands off to the first, and deleteExportInfo removes that file. Progress goes through
 * IProgressInfo in the order onPreProcess, onSummary, onProgress, onComplete.
 */
package com.taldalio.fshelper

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.JsonReader
import android.util.JsonWriter
import androidx.documentfile.provider.DocumentFile
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.fshelper.db.IFileRepo
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardOpenOption
import kotlin.io.path.name
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.fold
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FileTools {

    /**
     * Exports the selection and reports the outcome through callback. The callback is skipped if
     * an exception escapes the copy loop, because the exception propagates out of withContext
     * after the finally block.
     */
    suspend fun methodExportFiles(
        context: Context,
        nameList: List<String>,
        excludeFlag: Boolean,
        uri: Uri,
        progressInfo: IProgressInfo,
        callback: suspend (ExportFileResult) -> Unit
    ) {
        withContext(Dispatchers.IO) {
            val sourceRootDir = StorageTool.downloadDir(context.applicationContext).toPath()
            val sourcePathSequence = sequence {
                // With excludeFlag set, every top-level entry whose name is not listed is taken.
                // Otherwise each listed name is resolved under the root without checking that it
                // exists.
                if (excludeFlag) {
                    Files.newDirectoryStream(sourceRootDir).use { entries ->
                        entries.filter { it.name !in nameList }.forEach { yield(it) }
                    }
                } else {
                    nameList.forEach { yield(sourceRootDir.resolve(it)) }
                }
            }
            // The flow is cold, so each collection walks the tree again. walkTopDown yields a
            // directory before its contents and starts with the root path itself, and the
            // folder-stack loop below relies on that order.
            val pathFlow = flow {
                sourcePathSequence.forEach { sourcePath ->
                    sourcePath.toFile().walkTopDown().forEach { emit(it.toPath()) }
                }
            }

            progressInfo.onPreProcess()
            // Directories count as entries with zero bytes, so a folder holding files of 10 and 20
            // bytes yields FileCounter(3, 30).
            val countInfo = pathFlow.fold(FileCounter(0, 0L)) { counter, path ->
                val size = if (Files.isDirectory(path)) 0L else Files.size(path)
                FileCounter(counter.file + 1, counter.size + size)
            }
            progressInfo.onSummary(countInfo.file, countInfo.size)

            // a relative path starting with ".." means the entry lies above the current folder
            val pathToRoot = Paths.get("..")
            // The channel is unbuffered, so the producer launched in this scope suspends on each
            // send until the loop receives. The cancel in finally stops it when the loop exits
            // early, so withContext does not wait on a blocked sender.
            val pathChannel = Channel<Path>().also { channel ->
                launch {
                    pathFlow.collect { channel.send(it) }
                    channel.close()
                }
            }
            // Counts processed entries, directories included, and bytes copied so far.
            var processInfo = FileCounter(0, 0L)
            val bufferHelper = BufferHelper()
            val exportResult = try {
                bufferHelper.init()
                val destFolder = DocumentFile.fromTreeUri(context, uri)!!
                d(Tags.MethodHandlerFile, "r: ${destFolder.canRead()}, w: ${destFolder.canWrite()}")
                val result = run exporting@{
                    // Nothing is copied unless the destination exists and is both readable and
                    // writable.
                    if (!(destFolder.canRead() && destFolder.canWrite() && destFolder.exists())) {
                        return@exporting ExportFileResult.DestinationDirectoryError
                    }

                    // The stack holds the entered folders from the top down. Each PathPair couples
                    // a path relative to the source root with its DocumentFile, and the empty path
                    // stands for destFolder.
                    val folderStack = ArrayList<PathPair>()
                    var currentFolderPair = PathPair(Paths.get(""), destFolder)

                    for (path in pathChannel) {
                        // For example, root/a/b.txt becomes a/b.txt with parent a. A top-level
                        // entry has no parent and maps to the empty path.
                        val target = sourceRootDir.relativize(path)
                        val isDirectory = Files.isDirectory(path)
                        val targetParent = target.parent ?: Paths.get("")

                        if (currentFolderPair.path != targetParent) {
                            // Descending example: with the current folder "" and parent a/b, the
                            // relative path is a/b, so a and then b are found or created and each
                            // is pushed.
                            val relativePath = currentFolderPair.path.relativize(targetParent)
                            if (!relativePath.startsWith(pathToRoot)) {
                                // descend, creating the missing folders on the way
                                for (name in relativePath) {
                                    val folderPath = currentFolderPair.path.resolve(name)
                                    // A non-directory entry that already has the folder's name is
                                    // deleted and replaced by a new directory.
                                    val childFolder = currentFolderPair.documentFile.findFile(name.name)
                                    val newFolder = if (childFolder == null) {
                                        currentFolderPair.documentFile.createDirectory(name.name)
                                    } else if (childFolder.isDirectory) {
                                        childFolder
                                    } else {
                                        if (!childFolder.delete()) {
                                            e(Tags.MethodHandlerFile, "create directory fail(delete), $folderPath")
                                            return@exporting ExportFileResult.Fail
                                        }
                                        currentFolderPair.documentFile.createDirectory(name.name)
                                    }
                                    if (newFolder == null) {
                                        e(Tags.MethodHandlerFile, "create directory fail, $folderPath")
                                        return@exporting ExportFileResult.Fail
                                    }
                                    currentFolderPair = PathPair(folderPath, newFolder)
                                    folderStack.add(currentFolderPair)
                                }
                            } else {
                                // walk back up the folder stack until the parent is reached
                                do {
                                    if (currentFolderPair.path == targetParent) {
                                        break
                                    }
                                    folderStack.removeLast()
                                    var upperFolder = folderStack.lastOrNull()
                                    val reachedTop = upperFolder == null
                                    if (upperFolder == null) {
                                        if (targetParent != Paths.get("")) {
                                            e(Tags.MethodHandlerFile, "internal error")
                                            return@exporting ExportFileResult.Fail
                                        }
                                        d(Tags.MethodHandlerFile, "top level")
                                        upperFolder = PathPair(Paths.get(""), destFolder)
                                    }
                                    currentFolderPair = upperFolder
                                } while (!reachedTop)
                            }
                        }

                        // A directory entry is created or reused, counted as one entry with no
                        // bytes, and becomes the current folder so that its children match on
                        // their parent.
                        if (isDirectory) {
                            val folderPath = currentFolderPair.path.resolve(path.name)
                            val childFolder = currentFolderPair.documentFile.findFile(path.name)
                            val newFolder = if (childFolder == null) {
                                currentFolderPair.documentFile.createDirectory(path.name)
                            } else if (childFolder.isDirectory) {
                                childFolder
                            } else {
                                if (!childFolder.delete()) {
                                    e(Tags.MethodHandlerFile, "create directory fail(delete), $folderPath")
                                    return@exporting ExportFileResult.Fail
                                }
                                currentFolderPair.documentFile.createDirectory(path.name)
                            }
                            if (newFolder == null) {
                                e(Tags.MethodHandlerFile, "create directory fail, $folderPath")
                                return@exporting ExportFileResult.Fail
                            }
                            currentFolderPair = PathPair(folderPath, newFolder)
                            folderStack.add(currentFolderPair)
                            processInfo = FileCounter(processInfo.file + 1, processInfo.size)
                            continue
                        }

                        // Any entry of the same name is removed first so that the copy replaces
                        // it. A failed delete aborts the export with Fail.
                        val existFile = currentFolderPair.documentFile.findFile(path.name)
                        if (existFile != null && !existFile.delete()) {
                            e(Tags.MethodHandlerFile, "unable TO copy ${path.name}")
                            return@exporting ExportFileResult.Fail
                        }

                        val fileUri = Uri.fromFile(path.toFile())
                        // The size is taken from the descriptor's statSize, falling back to
                        // File.length when openFileDescriptor returns null.
                        val length = context.contentResolver.openFileDescriptor(fileUri, "r")
                            ?.use { it.statSize } ?: path.toFile().length()
                        val mimeType = parseMimeType(context, Uri.fromFile(path.toFile()))
                        // If createFile or openOutputStream returns null, the file is skipped but
                        // still counted. Any other failure is logged and rethrown by getOrThrow.
                        runCatching {
                            currentFolderPair.documentFile.createFile(mimeType, path.name)?.let { newFile ->
                                context.contentResolver.openOutputStream(newFile.uri, "w")?.use { outStream ->
                                    val chunkFlow = flow {
                                        context.contentResolver.openInputStream(fileUri)?.use { inStream ->
                                            var remain = length
                                            // Reads until length bytes have been consumed or the
                                            // stream ends. Each chunk is read into a buffer from
                                            // bufferHelper, which is returned with free once
                                            // written.
                                            while (remain > 0) {
                                                val buffer = bufferHelper.alloc()
                                                val count = inStream.read(buffer.array())
                                                if (count < 0) {
                                                    break
                                                }
                                                remain -= count
                                                emit(buffer to count)
                                            }
                                        }
                                    }
                                    chunkFlow.onEach { (buffer, count) ->
                                        outStream.write(buffer.array(), 0, count)
                                        bufferHelper.free(buffer)
                                        // Progress is reported per chunk from the IO dispatcher,
                                        // while the final report below is posted on Main.
                                        processInfo = FileCounter(processInfo.file, processInfo.size + count)
                                        progressInfo.onProgress(processInfo.file, processInfo.size)
                                    }.collect()
                                }
                            }
                        }.onFailure {
                            d(Tags.MethodHandlerFile, "copy document, ${it.message}")
                        }.getOrThrow()
                        processInfo = FileCounter(processInfo.file + 1, processInfo.size)
                    }

                    ExportFileResult.Ok
                }
                withContext(Dispatchers.Main) {
                    progressInfo.onProgress(processInfo.file, processInfo.size)
                }
                result
            } finally {
                pathChannel.cancel()
                bufferHelper.release()
                progressInfo.onComplete()
            }

            callback(exportResult)
        }
    }

  const val DEBUG = false

  /**
   * Reads {"exclude-flag": bool, "name-list": [...]} from the export temp dir, skips unknown keys
   * and defaults the flag to false.
   */
  suspend fun methodExportFiles(
    exportFileInfoName: String,
    context: Activity,
    uri: Uri,
    progressInfo: IProgressInfo,
    callback: suspend (ExportFileResult) -> Unit
  ) {
    val appCtx = context.applicationContext
    val exportInfoPath = StorageHelper.exportTempDir(appCtx)
      .toPath()
      .resolve(exportFileInfoName)
    // set while reading the export info file
    var excludeFlag = false
    // excludeFlag is assigned during collection, so it is only read after toList has drained the
    // whole object, whatever the key order.
    val nameFlow = flow<String> {
      // The file is read in the caller's coroutine context rather than on Dispatchers.IO.
      JsonReader(InputStreamReader(Files.newInputStream(exportInfoPath))).use { reader ->
        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.nextName()) {
            "exclude-flag" -> excludeFlag = reader.nextBoolean()
            "name-list" -> {
              reader.beginArray()
              while (reader.hasNext()) {
                emit(reader.nextString())
              }
              reader.endArray()
            }
            else -> reader.skipValue()
          }
        }
        reader.endObject()
      }
    }
    val nameList = nameFlow.toList(ArrayList())
    methodExportFiles(context, nameList, excludeFlag, uri, progressInfo, callback)
  }

  @Throws(IOException::class)
  suspend fun buildExportInfo(context: Context, nameList: List<String>, excludeFlag: Boolean): Path {
    val exportInfoPath = StorageHelper.buildExportTempDir(context).run {
      StorageHelper.buildExportTempDir(context)
      StorageHelper.createTempExportInfoFile(this)
    }
    val outputStream = withContext(Dispatchers.IO) {
      runCatching {
        // Only the open runs on Dispatchers.IO, and any failure there is rethrown. The JSON itself
        // is written on the caller's dispatcher, starting at the end of the file because of
        // APPEND.
        Files.newOutputStream(exportInfoPath, StandardOpenOption.WRITE, StandardOpenOption.APPEND)
      }
    }.getOrThrow()
    OutputStreamWriter(outputStream).use {
      JsonWriter(it).use { json ->
        json.beginObject()
        json.name("exclude-flag").value(excludeFlag)
        json.name("name-list")
        json.beginArray()
        nameList.forEach { name ->
          json.value(name)
        }
        json.endArray()
        json.endObject()
      }
    }
    return exportInfoPath
  }

  /**
   * deleteIfExists makes a missing file a no-op, while other I/O errors are rethrown to the
   * caller.
   */
  suspend fun deleteExportInfo(context: Context, exportFileInfoName: String) {
    val exportInfoPath = context.applicationContext
      .let(StorageHelper::exportTempDir)
      .toPath()
      .resolve(exportFileInfoName)
    withContext(Dispatchers.IO) {
      runCatching { Files.deleteIfExists(exportInfoPath) }
    }.getOrThrow()
  }

  /**
   * Emits the names of nameList in their given order as a cold flow.
   */
  suspend fun loadFileList(excludeFlag: Boolean, nameList: List<String>, path: Path): Flow<String> {
    return flow<String> {
      nameList.forEach {
        emit(it)
      }
    }
  }

  /**
   * Purges matching top-level entries of the download folder, then refreshes the repository's file
   * list. It returns true after the refresh and false if any Throwable occurs, cancellation
   * included.
   */
  suspend fun methodDeleteFiles(
    fileDb: IFileRepo,
    nameList: List<String>,
    excludeFlag: Boolean,
    context: Context
  ): Boolean {
    try {
      val rootFolder = StorageTool.downloadDir(context.applicationContext)
      val rootPath = rootFolder.toPath()
      val targets = nameList.map { rootPath.resolve(it) }.toMutableList()
      val pathStream = withContext(Dispatchers.IO) {
        runCatching { Files.newDirectoryStream(rootPath) }
      }.getOrThrow()
      val pathSequence = iterator<Path> {
        for (entry in pathStream) {
          // An entry is picked when its membership in targets differs from excludeFlag. With the
          // flag false, only the listed entries are picked; with it true, every entry except the
          // listed ones.
          if (targets.contains(entry) != excludeFlag) {
            yield(entry)
          }
        }
      }
      // The stream is consumed lazily through the iterator and closed once all picked entries are
      // purged.
      pathStream.use {
        for (p in pathSequence) {
          p.purgeDirectory()
        }
      }
      // the repository reports the updated count through the callback
      val updated = CompletableDeferred<Int>()
      // Suspends until the repository invokes the callback with the updated count.
      fileDb.updateFolderFileListEx(rootFolder) { updated.complete(it) }
      val count = updated.await()
      d(Tags.MethodHandlerFile, "update file list: $count")

      return true
    }
    catch (th: Throwable) {
      d(Tags.MethodHandlerFile, th, "methodDeleteFiles")
      return false
    }
  }
}
