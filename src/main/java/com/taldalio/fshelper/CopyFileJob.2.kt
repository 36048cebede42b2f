/*
 * Builds an uncompressed zip archive of the task's files in the work directory. run walks the
 * packs from sourceInfoParser in order. Each directory becomes an empty, separator-terminated
 * entry, and each file's chunks are read twice: once to compute a CRC32, then again to write the
 * bytes. All chunks come from one BufferHelper that is initialized before the loop, given each
 * chunk back after use and released in finally. After each pack, an item built from it is sent to
 * fileCopyChannel, so a consumer sees the packs in archive order.
 */
package com.taldalio.fshelper

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.fold
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.io.use

internal class CopyFileJob(
    private val taskDirName: String,
    private val workDir: Path,
    private val sourceInfoParser: SourceInfoParser,
    private val fileCopyChannel: Channel<FileItem>,
    private val context: Context,
) {
    suspend fun run() {
        val crc32 = CRC32()
        val bufferHelper = BufferHelper()
        try {
            bufferHelper.init()
            val zipPath = workDir.resolve(taskZipName(taskDirName))
            // The stream is opened on the IO dispatcher, and getOrThrow rethrows any open failure,
            // which the finally below still covers.
            val fos = withContext(Dispatchers.IO) {
                runCatching { Files.newOutputStream(zipPath) }
            }.getOrThrow()
            fos.use {
                ZipOutputStream(it).use {
                    var processedCount = 0
                    var writtenBytes = 0L
                    for (pack in sourceInfoParser.loadFilePack()) {
                        when (pack.fileItemType) {
                            // Entry names are files/<directory>/<name>, so directory "a" and name
                            // "b" give "files/a/b/" here.
                            FileItemType.Dir -> Paths.get("files").resolve(pack.directory).resolve(pack.name).let { path ->
                                ZipEntry(path.joinToString(File.separator, postfix = File.separator)).apply {
                                    // A STORED directory entry carries no data, so its size,
                                    // compressed size and CRC are all zero.
                                    method = ZipEntry.STORED
                                    size = 0
                                    compressedSize = 0
                                    crc = 0
                                    it.putNextEntry(this)
                                }
                                it.closeEntry()
                                withContext(Dispatchers.Main) {
                                    processedCount++
                                }
                            }

                            FileItemType.File -> Paths.get("files").resolve(pack.directory).resolve(pack.name).let { path ->
                                val chunkFlow0 = flow {
                                    emitAll(pack.chunkFlow(context, bufferHelper))
                                }
                                // One CRC32 is shared by every file, so it is reset before each
                                // fold or the previous file's checksum would carry over.
                                crc32.reset()
                                // A STORED entry needs its size and CRC before the data, so the file is read twice.
                                val checksum = chunkFlow0.fold(crc32) { acc, byteBuffer ->
                                    acc.update(byteBuffer)
                                    // Each chunk goes back to the helper after hashing, since the
                                    // second pass draws fresh chunks from it.
                                    bufferHelper.recycle(byteBuffer)
                                    acc
                                }
                                ZipEntry(path.joinToString(File.separator)).apply {
                                    method = ZipEntry.STORED
                                    // Both sizes come from pack.size, and ZipOutputStream throws
                                    // on closeEntry if the written bytes or their CRC differ from
                                    // these values.
                                    size = pack.size
                                    compressedSize = pack.size
                                    crc = checksum.value
                                    it.putNextEntry(this)
                                }
                                val chunkFlow = flow {
                                    emitAll(pack.chunkFlow(context, bufferHelper))
                                }
                                chunkFlow
                                    .onEach { byteBuffer ->
                                        it.write(byteBuffer)
                                        writtenBytes += byteBuffer.size
                                        bufferHelper.recycle(byteBuffer)
                                    }
                                    .collect()
                                it.closeEntry()
                                withContext(Dispatchers.Main) {
                                    processedCount++
                                }
                            }
                        }
                        // send suspends here whenever the channel has no room, which pauses the
                        // archive until the consumer catches up.
                        fileCopyChannel.send(pack.buildFileItem())
                    }
                    // Closing the streams through use then writes the zip's central directory and
                    // closes the file.
                    it.flush()
                }
            }
        } finally {
            // Runs whether the copy finishes or throws, so the helper's buffers are always
            // released.
            bufferHelper.release()
        }
    }
}
