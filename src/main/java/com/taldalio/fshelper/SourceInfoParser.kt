/*
 * Records a stream of FilePack entries into an intermediate JSON file and reads them back as a
 * filtered flow. storeFilePackInfo drains a channel and writes each entry into the array under the
 * "list" key of one JSON object. As it goes, it updates the size, count, MIME-type and
 * folder-shape state. loadFilePack later reopens the same path and parses that array lazily. The
 * summary fields and complexity() reflect only what storeFilePackInfo has consumed, so read them
 * after it returns.
 */
package com.taldalio.fshelper

import android.util.JsonReader
import android.util.JsonWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption

internal class SourceInfoParser(private val intermediateFilePath: Path) {
    companion object {
        private const val FILE_PACK_LIST = "list"
    }

    /**
     * Only storeFilePackInfo changes these totals and it never resets them, so a second call adds
     * to the first; size sums File entries only.
     */
    var size: Long = 0L
    var totalFile = 0
    var totalDir = 0
    val mimeTypeSummary = mutableMapOf<String, Int>()
    /**
     * Both flags start true and are only ever cleared; together they pick the result of
     * complexity().
     */
    private var noFolder = true
    private var folderEmpty = true
    /**
     * Example: a Dir with an empty directory plus files with empty directories clears only
     * noFolder, giving Simple; any entry with a non-empty directory gives Complex; files alone
     * with empty directories stay Plain.
     */
    fun complexity() = when {
        noFolder -> StructureComplexity.Plain
        folderEmpty -> StructureComplexity.Simple
        else -> StructureComplexity.Complex
    }

    /**
     * The file is opened here on the IO dispatcher, but nothing is read until the returned flow is
     * collected.
     */
    suspend fun loadFilePack(
        filter: (FilePack) -> Boolean = { true }
    ) = parseFilePack(
        withContext(Dispatchers.IO) {
            Files.newInputStream(
                intermediateFilePath,
                StandardOpenOption.READ
            )
        },
        filter
    )

    suspend fun storeFilePackInfo(fileSourceChannel: Channel<FilePack>) {
        withContext(Dispatchers.IO) {
            Files.newOutputStream(
                intermediateFilePath,
                StandardOpenOption.CREATE,
                StandardOpenOption.WRITE
            )
        }
            .use { output ->
                val jsonWriter = JsonWriter(OutputStreamWriter(output))
                jsonWriter.use { writer ->
                    withContext(Dispatchers.IO) {
                        // Failures while writing propagate to the caller; the streams are still closed.
                        run {
                            writer.beginObject().name(FILE_PACK_LIST).beginArray()
                            // Iteration ends only when the channel is closed, so the producer must
                            // close it for this method to return.
                            for (source in fileSourceChannel) {
                                when (source.fileItemType) {
                                    FileItemType.File -> {
                                        totalFile++
                                        mimeTypeSummary.run {
                                            // Counts files per MIME type; two "image/png" files
                                            // leave that entry at 2.
                                            this[source.mimeType] = (this[source.mimeType] ?: 0) + 1
                                        }
                                        size += source.size
                                        // A file under a non-empty directory shows both that
                                        // folders exist and that one holds content.
                                        if (source.directory.isNotEmpty()) {
                                            noFolder = false
                                            folderEmpty = false
                                        }
                                        writer.writeJson(source)
                                    }
                                    FileItemType.Dir -> {
                                        totalDir++
                                        noFolder = false
                                        if (source.directory.isNotEmpty()) folderEmpty = false
                                        writer.writeJson(source)
                                    }
                                }
                            }
                            // Closing the array and object after the loop gives the file the shape
                            // parseFilePack expects.
                            writer.endArray().endObject()
                        }
                    }
                }
            }
    }

    /**
     * The flow is cold; the use blocks close the reader and stream when collection ends, also
     * after the early return.
     */
    private suspend fun parseFilePack(
        inputStream: InputStream, filter: (FilePack) -> Boolean = { true }
    ): Flow<FilePack> =
        flow {
            InputStreamReader(inputStream).use { streamReader ->
                JsonReader(streamReader).use { reader ->
                    reader.beginObject()
                    while (reader.hasNext()) {
                        if (reader.nextName() == FILE_PACK_LIST && reader.hasNext()) {
                            reader.beginArray()
                            while (reader.hasNext()) {
                                // An unreadable entry ends parsing altogether.
                                val fileItem = reader.parseFilePack() ?: return@flow
                                // Entries rejected by the filter are still read from the file,
                                // just not emitted.
                                if (filter(fileItem)) emit(fileItem)
                            }
                            reader.endArray()
                        }
                    }
                    reader.endObject()
                }
            }
        }
}
