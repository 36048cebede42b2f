package com.taldalio.fshelper

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.JsonReader
import android.util.JsonWriter
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.fshelper.db.IFileRepo
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.withContext

object FileTools {
  const val DEBUG = false

  suspend fun methodExportFiles(
    exportFileInfoName: String,
    context: Activity,
    uri: Uri,
    progressInfo: IProgressInfo,
    callback: (Int, Int) -> Unit
  ) {
    val appCtx = context.applicationContext
    val exportInfoPath = StorageHelper.exportTempDir(appCtx)
      .toPath()
      .resolve(exportFileInfoName)
    // set while reading the export info file
    var excludeFlag = false
    // The flow is cold, so the file is opened only on collection. The two keys may come in either
    // order, and unknown keys are skipped.
    val nameFlow = flow<String> {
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
    // Collecting here runs the reader block, which is what assigns excludeFlag, so the flag is
    // only valid after this line.
    val nameList = nameFlow.toList(ArrayList())
    methodExportFiles(nameList, excludeFlag, context, uri, progressInfo, callback)
  }

  private suspend fun methodExportFiles(
    nameList: List<String>,
    excludeFlag: Boolean,
    context: Context,
    uri: Uri,
    progressInfo: IProgressInfo,
    callback: (Int, Int) -> Unit
  ) {
    coroutineScope {
    }
  }

  @Throws(IOException::class)
  suspend fun buildExportInfo(context: Context, nameList: List<String>, excludeFlag: Boolean): Path {
    val exportInfoPath = StorageHelper.buildExportTempDir(context).run {
      StorageHelper.buildExportTempDir(context)
      StorageHelper.createTempExportInfoFile(this)
    }
    val outputStream = withContext(Dispatchers.IO) {
      runCatching {
        // WRITE and APPEND without CREATE need the file to exist already, which
        // createTempExportInfoFile ensures; otherwise this throws.
        Files.newOutputStream(exportInfoPath, StandardOpenOption.WRITE, StandardOpenOption.APPEND)
      }
    }.getOrThrow()
    OutputStreamWriter(outputStream).use {
      JsonWriter(it).use { json ->
        json.beginObject()
        // These key names must match the ones read in methodExportFiles.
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

  suspend fun deleteExportInfo(context: Context, exportFileInfoName: String) {
    val exportInfoPath = context.applicationContext
      .let(StorageHelper::exportTempDir)
      .toPath()
      .resolve(exportFileInfoName)
    withContext(Dispatchers.IO) {
      // A file that is already gone is not an error.
      runCatching { Files.deleteIfExists(exportInfoPath) }
    }.getOrThrow()
  }

  suspend fun loadFileList(excludeFlag: Boolean, nameList: List<String>, path: Path): Flow<String> {
    return flow<String> {
      nameList.forEach {
        emit(it)
      }
    }
  }

  suspend fun methodDeleteFiles(
    fileDb: IFileRepo,
    nameList: List<String>,
    excludeFlag: Boolean,
    context: Context
  ): Boolean {
    try {
      val rootFolder = StorageTool.downloadDir(context.applicationContext)
      val rootPath = rootFolder.toPath()
      val targets = nameList.map { rootPath.resolveSibling(it) }.toMutableList()
      val pathStream = withContext(Dispatchers.IO) {
        runCatching { Files.newDirectoryStream(rootPath) }
      }.getOrThrow()
      // Entries are filtered lazily as the loop below walks the directory stream.
      val pathSequence = iterator<Path> {
        for (entry in pathStream) {
          // The != acts as XOR: with excludeFlag false only listed entries are purged, and with it
          // true only unlisted ones.
          if (targets.contains(entry) != excludeFlag) {
            yield(entry)
          }
        }
      }
      for (p in pathSequence) {
        p.purgeDirectory()
      }
      // the repository reports the updated count through the callback
      val updated = CompletableDeferred<Int>()
      fileDb.updateFolderFileListEx(rootFolder) { updated.complete(it) }
      // Suspends until the repository invokes the callback.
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
