/*
 * Copies input streams into numbered cache files inside one folder, moving data through pooled
 * buffers from BufferHelper. Callers run init first, get a target URI from buildEntry, then call
 * store, and finally release. In store a cold flow reads the stream on the IO dispatcher and fold
 * writes each chunk, so the reader allocates each buffer and the writer frees it before the next
 * read. Each chunk's result goes to the action callback, and failing to read or to open the output
 * makes store return -1.
 */
package com.taldalio.fshelper

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.fold
import kotlinx.coroutines.withContext
import java.io.InputStream
import java.nio.channels.Channels
import java.nio.file.Files
import java.nio.file.Path

/***
 * @param folderPath 缓存文件夹路径
 */
class CacheFolder(private val applicationContext: Context, private val folderPath: Path) {

    /**
     * Entry-name counter, starting at 0 for each instance: the first call gives raw-0.bin, the
     * next raw-1.bin.
     */
    private var itemSerial = 0
    private val bufferHelper = BufferHelper()

    fun buildEntry(): Uri {
        return Uri.fromFile(folderPath.resolve("raw-${itemSerial++}.bin").toFile())
    }

    /***
     * 初始化缓存文件夹
     */
    suspend fun init() {
        if (Files.notExists(folderPath)) {
            withContext(Dispatchers.IO) {
                runCatching { Files.createDirectories(folderPath) }
            }.getOrThrow()
        }
        // The buffer pool must be ready before store allocates from it.
        bufferHelper.init()
    }

    /***
     * 关闭释放缓存文件夹
     */
    suspend fun release() {
        bufferHelper.release()
    }

    /***
     * 将流写入缓存文件中，失败时返回 -1
     */
    @SuppressLint("Recycle")
    suspend fun store(
        inputStream: InputStream,
        entryUri: Uri,
        action: suspend (copiedSize: Long, throwable: Throwable?) -> Unit
    ): Long {
        // Read and open failures are rethrown up to this runCatching and become the -1 result.
        return runCatching {
            val chunkFlow = flow {
                Channels.newChannel(inputStream).use { rawInput ->
                    var buffer = bufferHelper.alloc()
                    while (true) {
                        val rawRead = withContext(Dispatchers.IO) {
                            runCatching {
                                // Reading goes on until the buffer is full, so every chunk but the
                                // last is a whole buffer.
                                while (buffer.hasRemaining()) {
                                    if (rawInput.read(buffer) == -1) {
                                        return@runCatching -1
                                    }
                                }
                                buffer.position()
                            }
                        }.onFailure {
                            d(Tags.TransferTaskHelper, it, "copy stream 1 $entryUri")
                            bufferHelper.free(buffer)
                        }.getOrThrow()
                        // At end of stream the limit is cut to the bytes read; with 8-byte buffers
                        // a 20-byte stream emits 8, 8 and 4 bytes, and a 16-byte stream ends with
                        // an empty chunk.
                        val eof = if (rawRead == -1) {
                            buffer.limit(buffer.position())
                            true
                        } else {
                            false
                        }
                        // Rewind sets position back to 0 so the writer sees the chunk from its
                        // start.
                        buffer.rewind()
                        emit(buffer)
                        if (eof) break
                        buffer = bufferHelper.alloc()
                    }
                }
            }

            val outputStream = withContext(Dispatchers.IO) {
                runCatching { applicationContext.contentResolver.openOutputStream(entryUri, "w") }
            }.onFailure {
                d(Tags.TransferTaskHelper, it, "create $entryUri")
            }.getOrThrow()

            outputStream.use { output ->
                Channels.newChannel(output).use { rawOutput ->
                    chunkFlow.fold(0L) { contentSize, delivered ->
                        d(Tags.TransferTaskHelper, "[${delivered.remaining()}] $entryUri")
                        var currentSize = 0
                        // A write failure is caught here instead of ending the fold: that chunk
                        // counts as 0 bytes and copying moves on to the next chunk.
                        val throwable: Throwable? = runCatching {
                            currentSize = withContext(Dispatchers.IO) {
                                runCatching {
                                    var written = 0
                                    while (delivered.hasRemaining()) {
                                        written += rawOutput.write(delivered)
                                    }
                                    written
                                }
                            }.onFailure {
                                d(Tags.TransferTaskHelper, it, "copy stream 2 $entryUri")
                            }.getOrThrow()
                        }.exceptionOrNull()
                        throwable?.let { d(Tags.TransferTaskHelper, it, "copy stream 2 $entryUri") }
                        // Each buffer returns to the pool after its write, matching the alloc in
                        // the reader.
                        bufferHelper.free(delivered)
                        action(currentSize.toLong(), throwable)
                        contentSize + currentSize
                    }
                }
            }
        }.getOrDefault(-1L)
    }
}
