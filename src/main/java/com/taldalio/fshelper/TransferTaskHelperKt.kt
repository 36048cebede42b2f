/*
 * Builds and reads the JSON task manifest for file sharing, turns source paths into FilePack
 * records, copies their content into temp files, and deletes task directories. Source paths go
 * through buildSourceFilePackChannel, which walks folders and emits FilePack values. A consumer
 * can map these to FileItem with buildFileItem and feed a channel that createTaskFile writes out
 * as a manifest: a TaskSummary object followed by an Objects array. Readers reopen that manifest
 * through parseTaskFile, a lazy sequence that yields the summary first and then the items, which
 * the extract functions filter. Each writer and its parser take key names from the same entry
 * enums, so a field added on one side must be added on the other.
 */
package com.taldalio.fshelper

import android.content.Context
import android.net.Uri
import android.util.JsonReader
import android.util.JsonWriter
import androidx.core.net.toFile
import com.taldalio.common.MimeTypesTools
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.w
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes
import kotlin.io.path.name
import kotlin.streams.asSequence
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serializes all seven FilePack fields, including the source URI, under FilePackEntry names.
 * parseFilePack reads exactly these keys and returns null if any is absent, so the two must change
 * together.
 */
private fun JsonWriter.writeJson(filePack: FilePack): JsonWriter {
    return beginObject()
        .name(FilePackEntry.ENTRY_SOURCE_URI.entryName)
        .value(filePack.uri.toString())
        .name(FilePackEntry.ENTRY_DIRECTORY.entryName)
        .value(filePack.directory)
        .name(FilePackEntry.ENTRY_FILE_NAME.entryName)
        .value(filePack.name)
        .name(FilePackEntry.ENTRY_FILE_SIZE.entryName)
        .value(filePack.size)
        .name(FilePackEntry.ENTRY_FILE_TYPE.entryName)
        .value(filePack.fileItemType.name)
        .name(FilePackEntry.ENTRY_MIME_TYPE.entryName)
        .value(filePack.mimeType)
        .name(FilePackEntry.ENTRY_CONTENT_RAW_FILE.entryName)
        .value(filePack.tempFileUri.toString())
        .endObject()
}

/**
 * Writes the manifest form of an item: the same fields as the FilePack writer minus the source
 * URI, so items read back by parseFileItem carry no source location.
 */
private fun JsonWriter.writeJson(fileItem: FileItem): JsonWriter {
    return beginObject()
        .name(FileItemEntry.ENTRY_DIRECTORY.entryName)
        .value(fileItem.directory)
        .name(FileItemEntry.ENTRY_FILE_NAME.entryName)
        .value(fileItem.name)
        .name(FileItemEntry.ENTRY_FILE_SIZE.entryName)
        .value(fileItem.size)
        .name(FileItemEntry.ENTRY_FILE_TYPE.entryName)
        .value(fileItem.fileItemType.name)
        .name(FileItemEntry.ENTRY_MIME_TYPE.entryName)
        .value(fileItem.mimeType)
        .name(FileItemEntry.ENTRY_CONTENT_RAW_FILE.entryName)
        .value(fileItem.tempFileUri.toString())
        .endObject()
}

/**
 * 将 [TaskSummary] 提供的信息转换为 [SharePolicy]
 */
fun TaskSummary.adaptSharePolicy(): SharePolicy {
    // Upper bound of the Multiple range. Without a task parameter it defaults to 100, giving the
    // range 2..100. With a limit of 1 the range is empty, so any count other than 1 falls to Zip.
    val limit = taskParameter?.shareMultipleLimit ?: 100
    val multipleRange = 2..limit

    // Example with the default limit: Plain with file = 1 gives Single, file = 40 gives Multiple,
    // and file = 150 or file = 0 gives Zip.
    return when (structureComplexity) {
        StructureComplexity.Plain -> {
            when (file) {
                1 -> SharePolicy.Single
                in multipleRange -> SharePolicy.Multiple
                else -> SharePolicy.Zip
            }
        }
        // Nested structures are shared file by file only when the task has exactly one MIME type
        // (mimes == 1). Two or more types, or zero, always produce Zip, whatever the file count.
        StructureComplexity.Complex,
        StructureComplexity.Simple -> {
            when (mimes) {
                1 -> {
                    when (file) {
                        1 -> SharePolicy.Single
                        in multipleRange -> SharePolicy.Multiple
                        else -> SharePolicy.Zip
                    }
                }
                else -> SharePolicy.Zip
            }
        }
    }
}

/**
 * Copies every field, source URI included, so the in-memory item keeps its origin even though
 * writeJson(FileItem) drops it.
 */
internal fun FilePack.buildFileItem(): FileItem {
    return FileItem(uri, directory, name, size, fileItemType, mimeType, tempFileUri)
}

/**
 * 将 [sourceFlow] 中的源文件 (或文件夹) 转换为 [FilePack]，依次发送至返回的 [Channel]。
 */
internal fun CoroutineScope.buildSourceFilePackChannel(
    sourceFlow: Flow<Path>, fileDir: Path, context: Context
) = Channel<FilePack>().also { channel ->

    val coroutineExp = CoroutineExceptionHandler { exceptionContext, throwable ->
        d(Tags.TransferTaskHelper, throwable, "[Caught] $exceptionContext")
    }

    // SupervisorJob() has no parent, so this coroutine is detached from the caller's Job. Its
    // failure doesn't cancel the caller, and cancelling the scope doesn't cancel it. Exceptions
    // reach coroutineExp and the log, and close the channel with the error.
    launch(Dispatchers.Default + SupervisorJob() + coroutineExp) {

        // Counts packs actually sent. Sources whose descriptor can't be opened give a null pack
        // and are not counted.
        var traceCount = 0

        // Rendezvous channel: the flow collector below suspends on each send until this loop takes
        // the path, so sources are handled one at a time in flow order.
        val sourceChannel = Channel<Path>()

        // The flow is collected in a child of this coroutine. Closing sourceChannel when the flow
        // completes, normally or with an error, is what ends the for loop below.
        val sourceJob = sourceFlow
            .onEach { sourceChannel.send(it) }
            .onCompletion { sourceChannel.close() }
            .launchIn(this)

        // The output channel is also rendezvous, so each send waits for the consumer and the walk
        // advances only as fast as packs are taken.
        for (source in sourceChannel) {

            d(Tags.TransferTaskHelper, "source: $source")

            val uri = Uri.fromFile(source.toFile())

            // 源文件是文件夹
            if (Files.isDirectory(source)) {

                // Entries are placed relative to the folder's parent, so the selected folder's own
                // name becomes the first directory segment. Example: source /a/b and entry
                // /a/b/c/x.txt give directory b/c and temp file fileDir/b/c/x.txt; the root entry
                // /a/b itself gets an empty directory and the name b.
                val parentSource = source.parent

                // Only opening the walk runs on the IO dispatcher under runCatching; a failure
                // there is logged and the folder is skipped. Files.walk yields the folder itself
                // first, then its descendants depth first, and use closes the stream afterwards.
                // Errors raised while iterating are not caught here; they fail the coroutine,
                // which then closes the output channel with that error.
                withContext(Dispatchers.IO) {
                    runCatching {
                        Files.walk(source)
                    }
                }.onFailure {
                    d(Tags.TransferTaskHelper, "walk tree, ${it.message}")
                }.getOrNull()?.use { stream ->
                    for (entry in stream.asSequence()) {

                        val name = entry.name
                        val directory = parentSource.relativize(entry.parent).toString()
                        val entryUri = Uri.fromFile(entry.toFile())
                        val tempFileUri = Uri.fromFile(fileDir.resolve(directory).resolve(name).toFile())

                        // Folders get a pack with size 0, the Dir type and the Android
                        // document-directory MIME type. Only regular entries open a descriptor to
                        // read their size.
                        val filePack = if (!Files.isDirectory(entry)) {
                            val mimeType = parseMimeType(context, entryUri)
                            createFilePack(context, entryUri, directory, name, mimeType, tempFileUri)
                        } else {
                            FilePack(
                                entryUri,
                                directory,
                                name,
                                0L,
                                FileItemType.Dir,
                                "vnd.android.document/directory",
                                tempFileUri
                            )
                        }

                        // Null means the descriptor couldn't be opened. Such entries are dropped,
                        // leaving only the log written in createFilePack.
                        if (filePack != null) {
                            channel.send(filePack)
                            traceCount++
                        }
                    }
                }

                continue
            }

            d(Tags.TransferTaskHelper, "uri: $uri")

            // The parent relativized against itself is an empty path, so a top-level file's temp
            // copy sits directly under fileDir, matching the empty directory passed to
            // createFilePack.
            val directory = source.parent
                .relativize(source.parent).toString()

            val mimeType = parseMimeType(context, uri)
            val tempFileUri = Uri.fromFile(
                fileDir.resolve(directory)
                    .resolve(source.name)
                    .toFile()
            )

            createFilePack(
                context, uri, "", source.name, mimeType, tempFileUri
            )?.let {
                channel.send(it)
                traceCount++
            }
        }

        // Joining the collector job ensures the source flow has fully finished before the output
        // closes, so the consumer sees the end only after every source was handled.
        sourceJob.join()

        // Normal close. invokeOnCompletion closes the channel again with the completion cause.
        // After a normal finish that second close has no effect, but on failure or cancellation it
        // closes the channel with the exception, so the consumer's loop rethrows it.
        channel.close()

        d(Tags.TransferTaskHelper, "trace count: $traceCount")
    }.invokeOnCompletion { channel.close(it) }
}

/**
 * 拷贝 [InputStream] 到缓存目录 [cacheFolder]。
 */
suspend fun InputStream.copyStreamToCache(
    cacheFolder: CacheFolder, uri: Uri, memorized: suspend (Long, Long) -> Unit
): Long = use {
    // use closes the input after store returns or throws. The returned Long is whatever store
    // reports, and memorized is passed through for progress.
    cacheFolder.store(it, uri, memorized)
}

/**
 * 拷贝文件到任务支持的临时文件下。
 *
 * @param filePack 数据源文件信息
 * @param basePath 拷贝的目标根目录
 * @param chunk 每次拷贝的缓冲区大小
 * @param action 发布已保存到缓存的文件大小
 */
internal suspend fun copyTempFile(
    context: Context,
    filePack: FilePack,
    basePath: Path,
    chunk: Long,
    action: suspend (Long, Long) -> Unit
) = coroutineScope {
    // All copy work runs on IO. runCatching also catches a CancellationException thrown from the
    // suspending action, so a cancelled copy can end as null like any other failure.
    withContext(Dispatchers.IO) {
        runCatching {

            // The destination mirrors the pack's relative directory under basePath, e.g.
            // basePath/b/c/x.txt for directory b/c and name x.txt.
            val tempFile = basePath.resolve(filePack.directory).resolve(filePack.name)

            // Parent folders must exist before newOutputStream is called. createDirectory rethrows
            // on failure, which runCatching turns into a null result.
            createDirectory(tempFile.parent)

            // A null descriptor skips the block, so the call returns null without creating the
            // temp file.
            context.contentResolver.openFileDescriptor(filePack.uri, "r")?.use { pfd ->
                FileInputStream(pfd.fileDescriptor).use { input ->
                    Files.newOutputStream(tempFile).use { output ->

                        val buffer = ByteArray(chunk.toInt())
                        // Running total passed to action after every chunk; it is also the
                        // function's result.
                        var copied = 0L

                        // 任务取消时终止拷贝
                        while (isActive) {
                            // Example with a chunk of 8192 and a 20000-byte file: reads of 8192,
                            // 8192 and 3616 report 8192, 16384 and 20000, then read returns -1 and
                            // the loop ends. If the scope stops being active mid-copy, the loop
                            // exits and the partial count is returned.
                            val read = input.read(buffer)
                            if (read <= 0) {
                                break
                            }
                            output.write(buffer, 0, read)
                            copied += read
                            // The second value is the descriptor's stat size, which Android
                            // reports as -1 when the descriptor isn't a regular file, so a ratio
                            // can't always be derived from it.
                            action(copied, pfd.statSize)
                        }

                        copied
                    }
                }
            }
        }
    }.onFailure {
        // Failures are only logged. The result is the copied byte count or null.
        d(Tags.TransferTaskHelper, "copy file, ${it.message}")
    }.getOrNull()
}

/**
 * 目录不存在时创建目录。
 */
internal suspend fun createDirectory(dir: Path): Path {
    // An existing directory is returned untouched, without applying the attributes. A missing one
    // is created together with any missing parents.
    return withContext(Dispatchers.IO) {
        runCatching {
            if (Files.notExists(dir)) {
                Files.createDirectories(dir, TransferTaskHelper.ATTRIBUTES_DIRECTORY)
            }
            dir
        }
    }.onFailure {
        // Unlike most helpers here, this one logs and then rethrows, so callers see the failure.
        d(Tags.TransferTaskHelper, "create directory, ${dir.name}, ${it.message}")
    }.getOrThrow()
}

/**
 * 创建 [FilePack] 源文件信息
 */
suspend fun createFilePack(
    context: Context,
    uri: Uri,
    rel: String,
    name: String,
    mimeType: String,
    tempFileUri: Uri
): FilePack? {
    return withContext(Dispatchers.IO) {
        runCatching {

            // Only the descriptor's stat size is read, and the pack is always typed File. Null is
            // returned when the resolver yields no descriptor or anything throws.
            val fd = context.contentResolver.openFileDescriptor(uri, "r") ?: return@runCatching null

            fd.use {
                FilePack(
                    uri, rel, name, it.statSize, FileItemType.File, mimeType, tempFileUri
                )
            }
        }
    }.onFailure {
        d(Tags.TransferTaskHelper, "${it.message}, uri: $uri")
    }.getOrNull()
}

/**
 * Writes the manifest file called name in the summary's work directory and returns its file URI.
 * It suspends on the channel until the producer closes it, so the call doesn't return before then,
 * and items are written in the order they are received.
 */
internal suspend fun createTaskFile(
    context: Context, name: String, taskSummary: TaskSummary, channel: Channel<FileItem>
): Uri {

    val path = taskSummary.workDir.toFile().toPath()
    val fileUri = Uri.fromFile(path.resolve(name).toFile())

    withContext(Dispatchers.IO) {
        runCatching {
            // Opening runs on IO, and an exception is logged and rethrown. The JSON writing below
            // runs on the calling dispatcher.
            context.contentResolver.openOutputStream(fileUri)
        }
    }.onFailure {
        d(Tags.TransferTaskHelper, it, "create file list")
    }.getOrThrow().use { outputStream ->
        OutputStreamWriter(outputStream).use { writer ->
            JsonWriter(writer).use { jsonWriter ->
                jsonWriter.beginObject()
                    .name(TaskJsonEntry.TaskSummary.entryName)
                    .writeTaskSummary(taskSummary)
                    .name(TaskJsonEntry.Objects.entryName)
                    .beginArray().apply {
                        // Iterating a channel suspends for each item and ends only when the
                        // channel closes. A channel closed with an error makes this loop throw.
                        for (task in channel) {
                            writeJson(task)
                        }
                    }.endArray()
                    .endObject()
            }
        }
    }

    return fileUri
}

/**
 * 读取任务清单中的文件夹条目。
 */
suspend fun Context.extractDirEntry(fileUri: Uri): Sequence<FileItem?> {
    // Keeps only Dir items. Everything else maps to null rather than being removed, so the
    // returned sequence contains nulls that the caller has to skip.
    return extractTaskJsonEntry(this, fileUri) { shareItem ->
        when (shareItem) {
            is TaskSummary -> null
            is FileItem -> {
                when (shareItem.fileItemType) {
                    FileItemType.Dir -> shareItem
                    FileItemType.File -> null
                }
            }
        }
    }
}

/**
 * 读取任务清单中的文件条目。
 */
suspend fun Context.extractFileEntry(fileUri: Uri): Sequence<FileItem?> {
    // Mirror of extractDirEntry that keeps only File items. Nulls take the place of the summary
    // and of folders.
    return extractTaskJsonEntry(this, fileUri) { shareItem ->
        when (shareItem) {
            is TaskSummary -> null
            is FileItem -> {
                when (shareItem.fileItemType) {
                    FileItemType.Dir -> null
                    FileItemType.File -> shareItem
                }
            }
        }
    }
}

/**
 * Opens the manifest and maps each parsed item through flattenEntry lazily, so parsing happens
 * only while the caller iterates. A resolver that returns null gives an empty sequence; an
 * exception from opening is logged and rethrown.
 */
suspend fun <R> extractTaskJsonEntry(
    context: Context, taskJsonUri: Uri, flattenEntry: (ShareItem) -> R
): Sequence<R> {

    val inputStream = withContext(Dispatchers.IO) {
        runCatching {
            context.contentResolver.openInputStream(taskJsonUri)
        }
    }.onFailure {
        d(Tags.MethodHandlerFile, "read task info, ${it.message}")
    }.getOrThrow() ?: return sequence { }

    return parseTaskFile(inputStream).map { shareItem -> flattenEntry(shareItem) }
}

/**
 * 返回文件任务摘要信息。
 */
suspend fun Context.extractTaskSummary(fn: Uri): TaskSummary? {
    val inputStream = withContext(Dispatchers.IO) {
        runCatching {
            contentResolver.openInputStream(fn)
        }
    }.onFailure {
        d(Tags.MethodHandlerFile, "read task info, ${it.message}")
    }.getOrThrow() ?: return null

    // firstOrNull stops after the first parsed item, which is the summary in manifests written by
    // createTaskFile. If a file began with Objects, the first item maps to null and so does the
    // result. use then closes the stream.
    return inputStream.use { stream ->
        parseTaskFile(stream).map { shareItem ->
            when (shareItem) {
                is TaskSummary -> shareItem
                is FileItem -> null
            }
        }.firstOrNull()
    }
}

/**
 * Reads one item object. All six fields must be present or null is returned, and key order doesn't
 * matter. An unknown FileItemType name makes valueOf throw rather than return null.
 */
private fun parseFileItem(reader: JsonReader): FileItem? {
    reader.beginObject()

    var size: Long? = null
    var directory: String? = null
    var name: String? = null
    var fileItemType: FileItemType? = null
    var mimeType: String? = null
    var tempFileUri: Uri? = null

    while (reader.hasNext()) {
        val entryName = reader.nextName()
        when (FileItemEntry.parse(entryName)) {
            FileItemEntry.ENTRY_DIRECTORY -> directory = reader.nextString()
            FileItemEntry.ENTRY_FILE_NAME -> name = reader.nextString()
            FileItemEntry.ENTRY_FILE_SIZE -> size = reader.nextLong()
            FileItemEntry.ENTRY_FILE_TYPE -> fileItemType = FileItemType.valueOf(reader.nextString())
            FileItemEntry.ENTRY_MIME_TYPE -> mimeType = reader.nextString()
            FileItemEntry.ENTRY_CONTENT_RAW_FILE -> tempFileUri = Uri.parse(reader.nextString())
            else -> {
                w(Tags.TransferTaskHelper, "unknown entry, $entryName")
                // 跳过未知条目的值
                reader.skipValue()
            }
        }
    }
    reader.endObject()

    return if (name != null && size != null && directory != null
        && fileItemType != null && mimeType != null && tempFileUri != null
    ) {
        // Item entries carry no source URI, so none is restored here.
        FileItem(Uri.parse(""), directory, name, size, fileItemType, mimeType, tempFileUri)
    } else {
        null
    }
}

/**
 * Counterpart of writeJson(FilePack). It needs all seven fields and otherwise logs a format error
 * and returns null. Key order is free and unknown keys are skipped.
 */
internal fun parseFilePack(reader: JsonReader): FilePack? {
    reader.beginObject()

    var size: Long? = null
    var uri: Uri? = null
    var directory: String? = null
    var name: String? = null
    var fileItemType: FileItemType? = null
    var mimeType: String? = null
    var tempFileUri: Uri? = null

    while (reader.hasNext()) {
        val entryName = reader.nextName()
        when (FilePackEntry.parse(entryName)) {
            FilePackEntry.ENTRY_SOURCE_URI -> uri = Uri.parse(reader.nextString())
            FilePackEntry.ENTRY_DIRECTORY -> directory = reader.nextString()
            FilePackEntry.ENTRY_FILE_NAME -> name = reader.nextString()
            FilePackEntry.ENTRY_FILE_SIZE -> size = reader.nextLong()
            FilePackEntry.ENTRY_FILE_TYPE -> fileItemType = FileItemType.valueOf(reader.nextString())
            FilePackEntry.ENTRY_MIME_TYPE -> mimeType = reader.nextString()
            FilePackEntry.ENTRY_CONTENT_RAW_FILE -> tempFileUri = Uri.parse(reader.nextString())
            else -> {
                w(Tags.TransferTaskHelper, "unknown entry, $entryName")
                // 跳过未知条目的值
                reader.skipValue()
            }
        }
    }
    reader.endObject()

    return if (uri != null && directory != null && name != null && size != null
        && fileItemType != null && mimeType != null && tempFileUri != null
    ) {
        FilePack(uri, directory, name, size, fileItemType, mimeType, tempFileUri)
    } else {
        d(Tags.TransferTaskHelper, "json format error")
        null
    }
}

/**
 * 解析 [uri] 的 MIME 类型，无法解析时返回 "*&#47;*"。
 */
fun parseMimeType(context: Context, uri: Uri): String {
    return context.contentResolver.getType(uri)
        ?: runCatching {
            uri.lastPathSegment?.let {
                MimeTypesTools.getMimeType(context, it) ?: "*/*"
            } ?: "*/*"
        }.onFailure {
            d(Tags.MethodHandlerFile, "mime type, ${it.message}")
        }.getOrDefault("*/*")
}

/**
 * 解析任务 Json 文件，依次返回 [TaskSummary] 与 [FileItem]。
 */
private suspend fun parseTaskFile(inputStream: InputStream): Sequence<ShareItem> {
    // The sequence is lazy: JSON is read only as the caller pulls items.
    return sequence {
        InputStreamReader(inputStream).use { streamReader ->
            JsonReader(streamReader).use { reader ->
                reader.beginObject()
                while (reader.hasNext()) {
                    val entryName = reader.nextName()
                    when (TaskJsonEntry.parse(entryName)) {
                        TaskJsonEntry.TaskSummary -> {
                            // A summary or item with a missing field ends the whole sequence at
                            // that point, and later items are not yielded.
                            val taskSummary = parseTaskSummary(reader) ?: return@sequence
                            yield(taskSummary)
                        }
                        TaskJsonEntry.Objects -> {
                            reader.beginArray()
                            while (reader.hasNext()) {
                                val fileItem = parseFileItem(reader) ?: return@sequence
                                yield(fileItem)
                            }
                            reader.endArray()
                        }
                        else -> {
                            w(Tags.TransferTaskHelper, "unknown entry, $entryName")
                            // 跳过未知条目的值
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()
            }
        }
    }
}

/**
 * Returns null when the limit key is absent, which makes adaptSharePolicy fall back to 100.
 */
private fun parseTaskParameter(reader: JsonReader): TaskParameter? {
    reader.beginObject()

    var shareMultipleLimit: Int? = null

    while (reader.hasNext()) {
        val entryName = reader.nextName()
        when (TaskParameterEntry.parse(entryName)) {
            TaskParameterEntry.ENTRY_LIMIT -> shareMultipleLimit = reader.nextInt()
            else -> {
                w(Tags.TransferTaskHelper, "unknown entry, $entryName")
                // 跳过未知条目的值
                reader.skipValue()
            }
        }
    }
    reader.endObject()

    return if (shareMultipleLimit != null) TaskParameter(shareMultipleLimit) else null
}

/**
 * Six fields are required; the task parameter is optional and stays null when absent. The work
 * directory is stored as a file URI string, turned into a Path, and turned back into a file URI
 * for the summary.
 */
private fun parseTaskSummary(reader: JsonReader): TaskSummary? {
    reader.beginObject()

    var workDir: Path? = null
    var file: Int? = null
    var folder: Int? = null
    var sourceTaskType: SourceTaskType? = null
    var mimes: Int? = null
    var structureComplexity: StructureComplexity? = null
    var taskParameter: TaskParameter? = null

    while (reader.hasNext()) {
        val entryName = reader.nextName()
        when (TaskSummaryEntry.parse(entryName)) {
            TaskSummaryEntry.ENTRY_WORK_DIRECTORY ->
                workDir = Uri.parse(reader.nextString()).toFile().toPath()
            TaskSummaryEntry.ENTRY_TASK_SOURCE ->
                sourceTaskType = SourceTaskType.valueOf(reader.nextString())
            TaskSummaryEntry.ENTRY_AMOUNT_FILE -> file = reader.nextInt()
            TaskSummaryEntry.ENTRY_AMOUNT_FOLDER -> folder = reader.nextInt()
            TaskSummaryEntry.ENTRY_MIME_TYPES -> mimes = reader.nextInt()
            TaskSummaryEntry.ENTRY_STRUCTURE_COMPLEXITY ->
                structureComplexity = StructureComplexity.valueOf(reader.nextString())
            TaskSummaryEntry.ENTRY_TASK_PARAMS -> taskParameter = parseTaskParameter(reader)
            else -> {
                w(Tags.TransferTaskHelper, "unknown entry, $entryName")
                // 跳过未知条目的值
                reader.skipValue()
            }
        }
    }
    reader.endObject()

    return if (workDir != null && sourceTaskType != null && file != null
        && folder != null && mimes != null && structureComplexity != null
    ) {
        TaskSummary(
            Uri.fromFile(workDir.toFile()),
            sourceTaskType,
            file,
            folder,
            mimes,
            structureComplexity,
            taskParameter
        )
    } else {
        null
    }
}

/**
 * 删除目录
 */
suspend fun purgeDirectory(sourceDirectory: Path) {
    // 遍历目录树，文件夹在其内容之后发送
    val flow = channelFlow<EntryBase> {
        // walkFileTree visits depth first and calls postVisitDirectory after a folder's contents,
        // so each folder is emitted after its files and subfolders and is already empty when it is
        // deleted. trySendBlocking blocks the walking IO thread while the flow buffer is full, so
        // the walk waits for deletions to catch up.
        withContext(Dispatchers.IO) {
            Files.walkFileTree(sourceDirectory, object : SimpleFileVisitor<Path>() {
                override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
                    trySendBlocking(EntryFile(file, attrs))
                    return FileVisitResult.CONTINUE
                }

                // Unreadable entries are reported and skipped, and the walk continues.
                override fun visitFileFailed(file: Path, exc: IOException): FileVisitResult {
                    trySendBlocking(EntryFileError(file, exc))
                    return FileVisitResult.CONTINUE
                }

                override fun postVisitDirectory(dir: Path, exc: IOException?): FileVisitResult {
                    trySendBlocking(EntryDirectory(dir, exc))
                    return FileVisitResult.CONTINUE
                }
            })
        }
    }

    // Collection is sequential, so deletions follow emission order. Deletion failures are only
    // logged, and the function returns normally even if some entries remain.
    flow.onEach { signal ->
        when (signal) {
            is EntryDirectory -> {
                if (signal.exc != null) {
                    // An error while listing the folder is logged, but deletion is still
                    // attempted; it fails if entries were left inside.
                    d(Tags.Trace, signal.exc, "post visit directory 0")
                }
                val result = withContext(Dispatchers.IO) {
                    runCatching { Files.delete(signal.path) }
                }
                if (result.isFailure) {
                    d(Tags.Trace, "file [${signal.path.fileName}], delete ${result.isSuccess}")
                }
            }
            is EntryFile -> {
                val result = withContext(Dispatchers.IO) {
                    runCatching { Files.delete(signal.path) }
                }
                if (result.isFailure) {
                    d(Tags.Trace, "file [${signal.path.fileName}], delete ${result.isSuccess}")
                }
            }
            is EntryFileError -> {
                if (signal.exc != null) {
                    d(Tags.Trace, "file ${signal.exc} [${signal.path.fileName}]")
                }
            }
            is EntryEnd -> Unit
        }
    }.collect()
}

/**
 * Example: task1 gives task1.json.
 */
fun taskJsonName(taskDirName: String): String {
    return taskDirName + ".json"
}

/**
 * Example: task1 gives task1.zip.
 */
fun taskZipName(taskDirName: String): String {
    return taskDirName + ".zip"
}

/**
 * Writes the summary keys from TaskSummaryEntry so parseTaskSummary can read them back. The
 * parameter object is written only when present, matching the parser's optional handling.
 */
private fun JsonWriter.writeTaskSummary(taskSummary: TaskSummary): JsonWriter {
    return apply {
        beginObject()
            .name(TaskSummaryEntry.ENTRY_WORK_DIRECTORY.entryName)
            .value(Uri.fromFile(taskSummary.workDir.toFile()).toString())
            .name(TaskSummaryEntry.ENTRY_TASK_SOURCE.entryName)
            .value(taskSummary.sourceTaskType.name)
            .name(TaskSummaryEntry.ENTRY_AMOUNT_FILE.entryName)
            .value(taskSummary.file)
            .name(TaskSummaryEntry.ENTRY_AMOUNT_FOLDER.entryName)
            .value(taskSummary.folder)
            .name(TaskSummaryEntry.ENTRY_MIME_TYPES.entryName)
            .value(taskSummary.mimes)
            .name(TaskSummaryEntry.ENTRY_STRUCTURE_COMPLEXITY.entryName)
            .value(taskSummary.structureComplexity.name)
        taskSummary.taskParameter?.let {
            name(TaskSummaryEntry.ENTRY_TASK_PARAMS.entryName)
            writeTaskParameter(it)
        }
        endObject()
    }
}

/**
 * Writes a single-key object holding the share limit, which parseTaskParameter reads back.
 */
private fun JsonWriter.writeTaskParameter(
    taskParameter: TaskParameter
): JsonWriter {
    return apply {
        beginObject()
            .name(TaskParameterEntry.ENTRY_LIMIT.entryName)
            .value(taskParameter.shareMultipleLimit)
            .endObject()
    }
}
