/*
 * Prepares transfer tasks, persists them and reads them back. Source paths are walked into
 * FilePack records that are streamed over a channel, and file items plus a task summary are
 * written to a JSON task file. That file is read back lazily as a sequence of ShareItem values and
 * filtered into directories, files or the summary. Writers and readers share the key enums, so a
 * key or enum constant must change on both sides together. Chunk size, share policy and bottom-up
 * deletion of a work tree are also decided here.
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
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileAttribute
import java.nio.file.attribute.PosixFilePermission
import java.nio.file.attribute.PosixFilePermissions
import java.util.EnumSet
import kotlin.io.path.deleteExisting
import kotlin.io.path.isDirectory
import kotlin.io.path.name
import kotlin.streams.asSequence
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

/**
 * Holds shared constants and the suspending entry points. Each entry point opens its own scope and
 * delegates to a body function that receives the TaskPrepareResult handler.
 */
internal object TransferTaskHelper {
    const val DEBUG = false
    /**
     * 4 MiB, that is 4194304 bytes, used by chooseChunkSize as both the minimum and the rounding
     * step.
     */
    const val CHUNK_SIZE = 4 * 1024 * 1024

    /**
     * No-op listener, the default progress sink for callers that do not track progress.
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
        // A 1 GiB source (1073741824 bytes) gives 10737418 here, which is above 4194304, so
        // (10737418 + 4194303) / 4194304 = 3 and the result is 12582912. A 100 MiB source gives
        // 1048576, which is below the minimum, so the result is 4194304. An empty source also gets
        // 4194304.
        val chunkSize = size / 100
        return if (chunkSize < TransferTaskHelper.CHUNK_SIZE) {
            TransferTaskHelper.CHUNK_SIZE.toLong()
        } else {
            (chunkSize + (TransferTaskHelper.CHUNK_SIZE - 1)) / TransferTaskHelper.CHUNK_SIZE * TransferTaskHelper.CHUNK_SIZE
        }
    }

    /**
     * Gives new directories rwxrwx--x: full access for owner and group, traverse only for others.
     * The value is built once on first use.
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
        handler: suspend CoroutineScope.(TaskPrepareResult) -> Unit,
    ) {
        // coroutineScope returns only after every coroutine the body launches has finished, and
        // one failing child cancels the rest.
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
        dropDataFlow: Flow<DropSource>,
        taskDirName: String,
        info: IProgressInfo = dummyProgressInfo,
        handler: suspend CoroutineScope.(TaskPrepareResult) -> Unit,
    ) {
        coroutineScope {
            // The current scope is passed in explicitly, so work the body launches into it is
            // still awaited by this call.
            prepareTransferDropBody(
                coroutineScope = this,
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
        dropDataFlow: Flow<ShareUriSource>,
        taskDirName: String,
        info: IProgressInfo = dummyProgressInfo,
        timeStamp: String,
        handler: suspend CoroutineScope.(TaskPrepareResult) -> Unit,
    ) {
        coroutineScope {
            // Same scoping as prepareTransfer; the body also gets the caller's timeStamp.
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
    ): R? {
        // The CoroutineScope-receiver overload of queryInfo runs on the IO dispatcher and returns
        // a Result. A failure is logged with the uri and then rethrown by getOrThrow, so it is
        // never turned into null here.
        val result = withContext(Dispatchers.IO) {
            this.queryInfo(
                context = context,
                uri = uri,
                sourceTaskType = sourceTaskType,
                callback = callback,
            )
        }
        result.onFailure {
            d(Tags.TransferTaskHelper, "query info, ${it.message}, $uri")
        }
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
        handler: suspend CoroutineScope.(TaskPrepareResult) -> Unit,
    ) {
        // Unlike the other entry points, supervisorScope keeps one failing child from cancelling
        // its siblings. The body also receives taskParameter and always uses the no-op progress
        // listener.
        supervisorScope {
            prepareTransferBody(
                info = dummyProgressInfo,
                context = context,
                taskDirName = taskDirName,
                uriList = sourceFlow,
                sourceTaskType = sourceTaskType,
                taskParameter = taskParameter,
                dirName = dirName,
                count = count,
                handler = handler,
            )
        }
    }
}

fun TaskSummary.adaptSharePolicy(): SharePolicy {
    // Without a task parameter the limit is 100.
    val shareMultipleLimit = taskParameter?.shareMultipleLimit ?: 100
    // If the limit is below 2, this range is empty and only Single or Zip can be chosen.
    val multipleRange = 2..shareMultipleLimit

    // Plain ignores the mime count, while Simple and Complex fall to Zip whenever mimes is not 1.
    // Inside a branch, 1 file gives Single and 2 up to the limit gives Multiple. Zero files or
    // more than the limit give Zip, for example 150 files with the default limit.
    return when (structureComplexity) {
        StructureComplexity.Plain -> when (file) {
            1 -> SharePolicy.Single
            in multipleRange -> SharePolicy.Multiple
            else -> SharePolicy.Zip
        }
        StructureComplexity.Simple -> if (mimes == 1) {
            when (file) {
                1 -> SharePolicy.Single
                in multipleRange -> SharePolicy.Multiple
                else -> SharePolicy.Zip
            }
        } else SharePolicy.Zip
        StructureComplexity.Complex -> if (mimes == 1) {
            when (file) {
                1 -> SharePolicy.Single
                in multipleRange -> SharePolicy.Multiple
                else -> SharePolicy.Zip
            }
        } else SharePolicy.Zip
    }
}

/**
 * Keeps only directory items; the summary entry and file items map to null and are dropped.
 */
suspend fun extractDirEntry(
    context: Context, taskJsonUri: Uri
): Sequence<FileItem> = extractTaskJsonEntry(context, taskJsonUri) { shareItem ->
    when (shareItem) {
        is TaskSummary -> null
        is FileItem -> when (shareItem.fileItemType) {
            FileItemType.Dir -> shareItem
            FileItemType.File -> null
        }
    }
}

/**
 * Keeps only file items; the summary entry and directory items are dropped.
 */
suspend fun extractFileEntry(
    context: Context, taskJsonUri: Uri
): Sequence<FileItem> = extractTaskJsonEntry(context, taskJsonUri) { shareItem ->
    when (shareItem) {
        is TaskSummary -> null
        is FileItem -> when (shareItem.fileItemType) {
            FileItemType.Dir -> null
            FileItemType.File -> shareItem
        }
    }
}

/**
 * toList() parses the whole task file even though only the first summary is kept. The result is
 * null if no summary parsed.
 */
suspend fun extractTaskSummary(
    context: Context, taskJsonUri: Uri
): TaskSummary? = extractTaskJsonEntry(context, taskJsonUri) { shareItem ->
    when (shareItem) {
        is TaskSummary -> shareItem
        is FileItem -> null
    }
}.toList().firstOrNull()

suspend fun <R> extractTaskJsonEntry(
    context: Context, taskJsonUri: Uri, filter: (ShareItem) -> R?
): Sequence<R> {
    // The stream is opened on the IO dispatcher. An exception is logged and rethrown, while a null
    // stream yields an empty sequence.
    val inputStream = withContext(Dispatchers.IO) {
        runCatching { context.contentResolver.openInputStream(taskJsonUri) }
    }.onFailure {
        d(Tags.MethodHandlerFile, "read task info, ${it.message}")
    }.getOrThrow() ?: return sequence { }
    // Parsing is lazy: the JSON is read, and the stream closed, while the caller iterates, on the
    // caller's dispatcher rather than IO.
    return parseTaskFile(inputStream).mapNotNull { shareItem -> filter(shareItem) }
}

internal suspend fun createDirectory(dir: Path): Path = withContext(Dispatchers.IO) {
    runCatching {
        // Missing parents are created too, each with ATTRIBUTES_DIRECTORY, and an existing
        // directory is returned unchanged. Failures are logged with the directory name and
        // rethrown to the caller.
        if (Files.notExists(dir)) Files.createDirectories(dir, TransferTaskHelper.ATTRIBUTES_DIRECTORY)
        dir
    }
}.onFailure { d(Tags.TransferTaskHelper, "create directory, ${dir.name}, ${it.message}") }.getOrThrow()

internal fun CoroutineScope.buildSourceFilePackChannel(
    sourceFlow: Flow<Path>, fileDir: Path, context: Context
): Channel<FilePack> {
    // Default capacity is rendezvous, so each send suspends until the consumer receives, and
    // walking advances only as fast as packs are consumed.
    val channel = Channel<FilePack>()
    val caughtHandler = CoroutineExceptionHandler { coroutineContext, ex ->
        d(Tags.TransferTaskHelper, ex, "[Caught] $coroutineContext")
    }
    // A fresh SupervisorJob replaces the scope's job. This coroutine is therefore not cancelled
    // with the receiving scope, and an exception here is logged by caughtHandler and closes channel.
    launch(Dispatchers.Default + SupervisorJob() + caughtHandler) {
        var traceCount = 0
        // The flow is collected in a child coroutine into this channel, so the loop below can take
        // paths while the flow still emits. onCompletion closes it, which ends that loop.
        val sourceChannel = Channel<Path>()
        val sourceJob = sourceFlow.onEach { sourceChannel.send(it) }
            .onCompletion { sourceChannel.close() }
            .launchIn(this)
        for (file in sourceChannel) {
            d(Tags.TransferTaskHelper, "source: $file")
            val uri = Uri.fromFile(file.toFile())
            if (file.isDirectory()) {
                // Entries inside a directory source are placed relative to the source's parent, so
                // the source directory's own name becomes the top level under fileDir.
                val parent = file.parent
                withContext(Dispatchers.IO) {
                    // Only opening the walk runs on IO. If it fails, this source is logged and
                    // skipped, and use closes the stream after iteration.
                    runCatching { Files.walk(file) }
                }.onFailure {
                    d(Tags.TransferTaskHelper, "walk tree, ${it.message}")
                }.getOrNull()?.use { stream ->
                    for (path in stream.asSequence()) {
                        val name = path.name
                        // For source /a/b/photos (parent /a/b), the root entry gets rel "" and
                        // name photos. /a/b/photos/x.jpg gets rel photos and temp file
                        // fileDir/photos/x.jpg, and /a/b/photos/sub/y.jpg gets rel photos/sub.
                        val rel = parent.relativize(path.parent).toString()
                        val pathUri = Uri.fromFile(path.toFile())
                        val tempFileUri = Uri.fromFile(fileDir.resolve(rel).resolve(name).toFile())
                        // A null from createFilePack drops that entry, while directories always
                        // produce a zero-size Dir pack.
                        val filePack = if (!Files.isDirectory(path)) {
                            val mimeType = parseMimeType(context, pathUri)
                            createFilePack(context, pathUri, rel, name, mimeType, tempFileUri)
                        } else {
                            FilePack(
                                pathUri, rel, name, 0L, FileItemType.Dir,
                                "vnd.android.document/directory", tempFileUri
                            )
                        }
                        if (filePack != null) {
                            channel.send(filePack)
                            // Counts only packs actually sent; the total is logged once the source
                            // is exhausted.
                            traceCount++
                        }
                    }
                }
            } else {
                d(Tags.TransferTaskHelper, "uri: $uri")
                // A path relativized against itself is empty, so rel is "" and the temp file sits
                // directly in fileDir, for example fileDir/a.txt, matching the empty directory
                // given to createFilePack.
                val rel = file.parent.relativize(file.parent).toString()
                val mimeType = parseMimeType(context, uri)
                val tempFileUri = Uri.fromFile(fileDir.resolve(rel).resolve(file.name).toFile())
                // A null pack means the file could not be opened, so nothing is sent or counted.
                createFilePack(context, uri, "", file.name, mimeType, tempFileUri)?.also {
                    channel.send(it)
                    traceCount++
                }
            }
        }
        // On success, channel is closed only after the source flow has finished, and closing it ends the
        // consumer's loop.
        sourceJob.join()
        channel.close()
        d(Tags.TransferTaskHelper, "trace count: $traceCount")
    }.invokeOnCompletion { channel.close(it) }
    return channel
}

internal suspend fun createTaskFile(
    context: Context, taskFileName: String, taskSummary: TaskSummary, fileList: Channel<FileItem>
): Uri {
    // The task file is placed in the summary's work directory under taskFileName.
    val destination = taskSummary.workDir.toFile().toPath().resolve(taskFileName)
    val outputUri = Uri.fromFile(destination.toFile())
    val outputStream = withContext(Dispatchers.IO) {
        runCatching { context.contentResolver.openOutputStream(outputUri) }
    }.onFailure {
        d(Tags.TransferTaskHelper, it, "create file list")
    }.getOrThrow()
    // The nested use blocks close writer, stream writer and stream in reverse order, even if
    // writing fails.
    outputStream.use { stream ->
        OutputStreamWriter(stream).use { ow ->
            JsonWriter(ow).use { writer ->
                val arrayWriter = writer.beginObject()
                    .name(TaskJsonEntry.TaskSummary.entryName)
                    .writeTaskSummary(taskSummary)
                    .name(TaskJsonEntry.Objects.entryName)
                    .beginArray()
                // Iterating the channel suspends until its producer closes it, so this returns
                // only after every FileItem is written.
                for (fileItem in fileList) {
                    arrayWriter.writeJson(fileItem)
                }
                arrayWriter.endArray().endObject()
            }
        }
    }

    return outputUri
}

/**
 * The six required fields are always written. The parameter object is added only when present,
 * matching parseTaskSummary, which treats it as optional.
 */
private fun JsonWriter.writeTaskSummary(taskSummary: TaskSummary): JsonWriter = run {
    beginObject()
    name(TaskSummaryEntry.ENTRY_WORK_DIRECTORY.entryName)
    // Stored as a file URI string, which parseTaskSummary turns back into a Path and then a Uri.
    value(Uri.fromFile(taskSummary.workDir.toFile()).toString())
    name(TaskSummaryEntry.ENTRY_TASK_SOURCE.entryName)
    // Enum values are written by name and read back with valueOf, so renaming a constant makes
    // existing task files unreadable.
    value(taskSummary.sourceTaskType.name)
    name(TaskSummaryEntry.ENTRY_AMOUNT_FILE.entryName)
    value(taskSummary.file)
    name(TaskSummaryEntry.ENTRY_AMOUNT_FOLDER.entryName)
    value(taskSummary.folder)
    name(TaskSummaryEntry.ENTRY_MIME_TYPES.entryName)
    value(taskSummary.mimes)
    name(TaskSummaryEntry.ENTRY_STRUCTURE_COMPLEXITY.entryName)
    value(taskSummary.structureComplexity.name)
    if (taskSummary.taskParameter != null) {
        name(TaskSummaryEntry.ENTRY_TASK_PARAMS.entryName)
        writeTaskParameter(taskSummary.taskParameter)
    }
    endObject()
}

private fun JsonWriter.writeTaskParameter(taskParameter: TaskParameter): JsonWriter = run {
    beginObject()
    name(TaskParameterEntry.ENTRY_LIMIT.entryName)
    value(taskParameter.shareMultipleLimit)
    endObject()
}

/**
 * Item records carry no source URI, so parseFileItem cannot restore it.
 */
private fun JsonWriter.writeJson(fileItem: FileItem): JsonWriter = run {
    beginObject()
    name(FileItemEntry.ENTRY_DIRECTORY.entryName)
    value(fileItem.directory)
    name(FileItemEntry.ENTRY_FILE_NAME.entryName)
    value(fileItem.name)
    name(FileItemEntry.ENTRY_FILE_SIZE.entryName)
    value(fileItem.size)
    name(FileItemEntry.ENTRY_FILE_TYPE.entryName)
    value(fileItem.fileItemType.name)
    name(FileItemEntry.ENTRY_MIME_TYPE.entryName)
    value(fileItem.mimeType)
    name(FileItemEntry.ENTRY_CONTENT_RAW_FILE.entryName)
    value(fileItem.tempFileUri.toString())
    endObject()
}

/**
 * Same layout as the item writer plus the source URI, read back by parseFilePack, which needs all
 * seven fields.
 */
internal fun JsonWriter.writeJson(filePack: FilePack): JsonWriter = run {
    beginObject()
    name(FilePackEntry.ENTRY_SOURCE_URI.entryName)
    value(filePack.uri.toString())
    name(FilePackEntry.ENTRY_DIRECTORY.entryName)
    value(filePack.directory)
    name(FilePackEntry.ENTRY_FILE_NAME.entryName)
    value(filePack.name)
    name(FilePackEntry.ENTRY_FILE_SIZE.entryName)
    value(filePack.size)
    name(FilePackEntry.ENTRY_FILE_TYPE.entryName)
    value(filePack.fileItemType.name)
    name(FilePackEntry.ENTRY_MIME_TYPE.entryName)
    value(filePack.mimeType)
    name(FilePackEntry.ENTRY_CONTENT_RAW_FILE.entryName)
    value(filePack.tempFileUri.toString())
    endObject()
}

suspend fun createFilePack(
    context: Context, uri: Uri, rel: String, name: String, mimeType: String, tempFileUri: Uri
): FilePack? = withContext(Dispatchers.IO) {
    // Size is the descriptor's statSize. A null descriptor, or any exception (logged), gives null,
    // which every caller here treats as skip.
    runCatching {
        context.contentResolver.openFileDescriptor(uri, "r")?.use {
            FilePack(
                uri, rel, name, it.statSize, FileItemType.File, mimeType, tempFileUri
            )
        }
    }
}.onFailure { d(Tags.TransferTaskHelper, "${it.message}, uri: $uri") }.getOrNull()

fun parseMimeType(context: Context, uri: Uri): String = context.contentResolver.getType(uri)
    ?: runCatching { uri.lastPathSegment?.let { MimeTypesTools.getMimeType(context, it) } ?: "*/*" }
        .onFailure { d(Tags.MethodHandlerFile, "mime type, ${it.message}") }.getOrDefault("*/*")

/**
 * Copies every field unchanged, so the two types can be swapped without losing data.
 */
internal fun buildFileItem(filePack: FilePack): FileItem = FileItem(
    uri = filePack.uri,
    directory = filePack.directory,
    name = filePack.name,
    size = filePack.size,
    fileItemType = filePack.fileItemType,
    mimeType = filePack.mimeType,
    tempFileUri = filePack.tempFileUri
)

suspend fun copyStreamToCache(
    stream: InputStream, cache: CacheFolder, tempFileUri: Uri, action: suspend (Long, Throwable?) -> Unit
): Long {
    // use closes the stream once store returns or throws, and the returned count is whatever store
    // returns.
    return stream.use {
        cache.store(stream, tempFileUri, action)
    }
}

/**
 * For example task1 gives task1.zip here and task1.json below.
 */
fun taskZipName(taskDirName: String): String = "${taskDirName}.zip"

fun taskJsonName(taskDirName: String): String = "${taskDirName}.json"

/**
 * Reads one summary object whose keys may come in any order. valueOf throws on an unknown enum
 * name, which aborts parsing instead of returning null.
 */
private fun parseTaskSummary(reader: JsonReader): TaskSummary? {
    return reader.run {
        var taskSourceEntry: String? = null
        var workDirPath: Path? = null
        var sourceTaskType: SourceTaskType? = null
        var fileNumber: Int? = null
        var folderNumber: Int? = null
        var mimes: Int? = null
        var structureComplexity: StructureComplexity? = null
        var taskParameter: TaskParameter? = null

        beginObject()
        while (hasNext()) {
            val name = nextName()
            when (TaskSummaryEntry.parse(name)) {
                TaskSummaryEntry.ENTRY_AMOUNT_FILE -> fileNumber = nextInt()
                TaskSummaryEntry.ENTRY_AMOUNT_FOLDER -> folderNumber = nextInt()
                TaskSummaryEntry.ENTRY_MIME_TYPES -> mimes = nextInt()
                TaskSummaryEntry.ENTRY_TASK_SOURCE -> {
                    taskSourceEntry = nextString()
                    sourceTaskType = SourceTaskType.valueOf(taskSourceEntry)
                }
                TaskSummaryEntry.ENTRY_WORK_DIRECTORY -> workDirPath = Uri.parse(nextString()).toFile().toPath()
                TaskSummaryEntry.ENTRY_STRUCTURE_COMPLEXITY -> {
                    structureComplexity = StructureComplexity.valueOf(nextString())
                }
                TaskSummaryEntry.ENTRY_TASK_PARAMS -> {
                    taskParameter = parseTaskParameter(reader)
                }
                else -> {
                    // Unrecognized keys are only logged.
                    w(Tags.TransferTaskHelper, "unknown entry, $name")
                }
            }
        }
        endObject()

        // Any missing required field gives null, which makes parseTaskFile stop yielding
        // altogether.
        if (listOf(workDirPath, sourceTaskType, fileNumber, folderNumber, mimes, structureComplexity).all { null != it }) {
            TaskSummary(
                Uri.fromFile(workDirPath!!.toFile()),
                sourceTaskType!!,
                fileNumber!!,
                folderNumber!!,
                mimes!!,
                structureComplexity!!,
                taskParameter
            )
        } else {
            null
        }
    }
}

/**
 * Returns null when the limit key is absent, and adaptSharePolicy then falls back to 100.
 */
private fun parseTaskParameter(reader: JsonReader): TaskParameter? {
    return reader.run {
        var shareMultipleLimit: Int? = null

        beginObject()
        while (hasNext()) {
            val name = nextName()
            when (TaskParameterEntry.parse(name)) {
                TaskParameterEntry.ENTRY_LIMIT -> shareMultipleLimit = nextInt()
                else -> w(Tags.TransferTaskHelper, "unknown entry, $name")
            }
        }
        endObject()

        if (shareMultipleLimit != null) {
            TaskParameter(shareMultipleLimit)
        } else {
            null
        }
    }
}

/**
 * Yields the summary and then each item in document order. The writer puts the summary first, but
 * this loop accepts the two top-level keys in either order.
 */
private suspend fun parseTaskFile(inputStream: InputStream): Sequence<ShareItem> = sequence {
    InputStreamReader(inputStream).use { streamReader ->
        JsonReader(streamReader).use { reader ->
            reader.beginObject()
            while (reader.hasNext()) {
                val tagName = reader.nextName()
                when (TaskJsonEntry.parse(tagName)) {
                    TaskJsonEntry.TaskSummary -> {
                        // A summary or item that fails to parse ends the sequence, and later items
                        // are not read. The return leaves through the inline use blocks, so reader
                        // and stream are still closed.
                        val summary = parseTaskSummary(reader) ?: return@sequence
                        yield(summary)
                    }
                    TaskJsonEntry.Objects -> {

                        reader.beginArray()

                        while (reader.hasNext()) {
                            val item = parseFileItem(reader) ?: return@sequence
                            yield(item)
                        }
                        reader.endArray()
                    }
                    else -> w(Tags.TransferTaskHelper, "unknown entry, $tagName")
                }
            }
            reader.endObject()
        }
    }
}

/**
 * Reads one item record; all six fields are required, otherwise the result is null.
 */
private fun parseFileItem(reader: JsonReader): FileItem? {
    return reader.run {
        var size: Long? = null
        var mimeTypeValue: String? = null
        var contentRawUri: Uri? = null
        var directory: String? = null
        var name: String? = null
        var fileItemType: FileItemType? = null
        beginObject()
        while (hasNext()) {
            val tagName = nextName()
            when (FileItemEntry.parse(tagName)) {
                FileItemEntry.ENTRY_FILE_NAME -> name = nextString()
                FileItemEntry.ENTRY_CONTENT_RAW_FILE -> {
                    val rawUri = nextString()
                    contentRawUri = Uri.parse(rawUri)
                }
                FileItemEntry.ENTRY_DIRECTORY -> directory = nextString()
                FileItemEntry.ENTRY_FILE_SIZE -> size = nextLong()
                FileItemEntry.ENTRY_FILE_TYPE -> {
                    fileItemType = FileItemType.valueOf(nextString())
                }
                FileItemEntry.ENTRY_MIME_TYPE -> mimeTypeValue = nextString()
                else -> w(Tags.TransferTaskHelper, "unknown entry, $tagName")
            }
        }
        endObject()

        if (listOf(size, mimeTypeValue, contentRawUri, directory, fileItemType, name).none { it == null }) {
            FileItem(
                uri = Uri.parse(""),
                directory = directory!!,
                name = name!!,
                size = size!!,
                fileItemType = fileItemType!!,
                mimeType = mimeTypeValue!!,
                tempFileUri = contentRawUri!!
            )
        } else {
            null
        }
    }
}

/**
 * Like parseFileItem but also requires the source URI. A missing field is logged as a format error
 * and gives null.
 */
internal fun JsonReader.parseFilePack(): FilePack? {
    return run {
        var size: Long? = null
        var sourceFileUri: Uri? = null
        var mimeTypeValue: String? = null
        var contentRawUri: Uri? = null
        var directory: String? = null
        var name: String? = null
        var fileItemType: FileItemType? = null
        beginObject()
        while (hasNext()) {
            val entry = nextName()
            when (FilePackEntry.parse(entry)) {
                FilePackEntry.ENTRY_FILE_NAME -> name = nextString()
                FilePackEntry.ENTRY_CONTENT_RAW_FILE -> {
                    val rawUri = nextString()
                    contentRawUri = Uri.parse(rawUri)
                }
                FilePackEntry.ENTRY_DIRECTORY -> directory = nextString()
                FilePackEntry.ENTRY_FILE_SIZE -> size = nextLong()
                FilePackEntry.ENTRY_FILE_TYPE -> {
                    fileItemType = FileItemType.valueOf(nextString())
                }
                FilePackEntry.ENTRY_MIME_TYPE -> mimeTypeValue = nextString()
                FilePackEntry.ENTRY_SOURCE_URI -> sourceFileUri = Uri.parse(nextString())
                else -> w(Tags.TransferTaskHelper, "unknown entry, $entry")
            }
        }
        endObject()

        if (listOf(size, sourceFileUri, mimeTypeValue, contentRawUri, directory, fileItemType, name).none { it == null }) {
            FilePack(
                uri = sourceFileUri!!,
                directory = directory!!,
                name = name!!,
                size = size!!,
                fileItemType = fileItemType!!,
                mimeType = mimeTypeValue!!,
                tempFileUri = contentRawUri!!
            )
        } else {
            d(Tags.TransferTaskHelper, "json format error")
            null
        }
    }
}

suspend fun Path.purgeDirectory() {
    // All entries are collected before any deletion, so the walk never sees a partly deleted tree.
    // The walk runs on the collector's dispatcher, and each delete runs on IO.
    flow<EntryBase> {
        val entries = mutableListOf<EntryBase>()
        // files come before their directory, so directories are empty when deleted
        Files.walkFileTree(this@purgeDirectory, object : SimpleFileVisitor<Path>() {
            override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult =
                FileVisitResult.CONTINUE.also { entries.add(EntryFile(file)) }

            // Entries that could not be visited are only logged, never deleted.
            override fun visitFileFailed(file: Path, exc: IOException?): FileVisitResult =
                FileVisitResult.CONTINUE.also { entries.add(EntryFileError(file, exc)) }

            override fun postVisitDirectory(dir: Path, exc: IOException?): FileVisitResult =
                FileVisitResult.CONTINUE.also { entries.add(EntryDirectory(dir, exc)) }
        })
        entries.forEach { emit(it) }
        // EntryEnd marks the end of the list, and the collector ignores it.
        emit(EntryEnd(null))
    }.collect { entry ->
        when (entry) {
            is EntryDirectory -> {
                entry.exc?.also { throwable -> d(Tags.Trace, throwable, "post visit directory 0") }
                // A failed delete is logged and the purge goes on. If a file inside could not be
                // deleted, its directory is not empty, so deleting the directory fails too.
                val result = withContext(Dispatchers.IO) {
                    runCatching { entry.path.deleteExisting() }
                }
                if (result.isFailure) {
                    d(Tags.Trace, "file [${entry.path.fileName}], delete ${result.isSuccess}")
                }
            }
            is EntryEnd -> Unit
            is EntryFile -> {
                val result = withContext(Dispatchers.IO) {
                    runCatching { entry.path.deleteExisting() }
                }
                if (result.isFailure) {
                    d(Tags.Trace, "file [${entry.path.fileName}], delete ${result.isSuccess}")
                }
            }
            is EntryFileError -> {
                entry.exc?.also { exc -> d(Tags.Trace, "file $exc [${entry.path.fileName}]") }
            }
        }
    }
}
