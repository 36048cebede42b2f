/*
 * Sends a task's directory and file entries to a peer over an async socket connection, one item at
 * a time. startTask waits for a one-byte ready signal, then walks the directory entries followed
 * by the file entries and hands each one to sendFileItem. sendFileItem writes a length-prefixed
 * msgpack header, reads a one-byte status and, for files, streams the content in chunks. For files
 * only, startTask then reads a second status byte saying whether the peer saved it. Progress goes
 * out through the callback, and each socket read and write here is given a 7-second timeout.
 */
package com.taldalio.tasks

import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.w
import com.taldalio.fshelper.FileItem
import com.taldalio.fshelper.FileItemType
import com.taldalio.fshelper.TaskSummary
import androidx.core.net.toFile
import com.taldalio.fshelper.extractDirEntry
import com.taldalio.fshelper.extractFileEntry
import com.taldalio.network.getLittleEndian
import com.taldalio.nsdtool.AsyncSocketChannelNetIo
import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.readBuffer
import com.taldalio.nsdtool.writeBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.msgpack.core.MessagePack
import android.content.Context
import android.net.Uri
import java.io.EOFException
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Paths
import java.util.Date
import kotlin.time.Duration.Companion.seconds

/**
 * Returns -1 unless a header is answered with DiskFull or InternalError, in which case it returns
 * that response's code; a cancel byte, a failed save or a completed loop all leave -1.
 */
suspend fun startTask(
    context: Context,
    io: NetIo,
    taskJsonUri: Uri,
    taskSummary: TaskSummary,
    serial: Int,
    onUpdateProgress: (ShareDataProgress) -> Unit = {}
): Int {
    // \todo, network agnostic implementation
    if (io !is AsyncSocketChannelNetIo) {
        return -1
    }
    val timeStart: Long = System.currentTimeMillis()
    var returnValue = -1

    // Wrapping the work in run lets return@run skip the transfer and still reach the final return
    // with returnValue.
    run {
        val clientReadyBuf = io.readBuffer(1, 7.seconds)
        clientReadyBuf.flip()
        // Exactly one byte of 0 means the peer is ready; any other byte or a read of a different
        // length ends without sending anything.
        when (clientReadyBuf.remaining()) {
            1 -> if (clientReadyBuf.get() == 0.toByte()) {
                d(Tags.Task, "MsgClientReady response ok")
            } else {
                d(Tags.Task, "cancel")
                return@run
            }

            else -> return@run
        }

        // An "add" event with a count of 0 is reported before the first entry goes out.
        onUpdateProgress(ShareDataProgress(serial, "add",
            taskSummary.folder + taskSummary.file, 0))
        val dirEntry = extractDirEntry(context, taskJsonUri)
        val fileEntry = extractFileEntry(context, taskJsonUri)
        var totalSendFilesNs: Long = 0
        var totalRecvResponseNs: Long = 0
        var totalFiles = 0
        // Directory entries come before file entries, and the label lets a break inside the nested
        // when end the whole loop.
        fileEntry@ for (item in dirEntry.asSequence() + fileEntry) {
            val timeSendFileStart: Long
            when (item.fileItemType) {
                FileItemType.File -> {
                    timeSendFileStart = System.currentTimeMillis()
                    val responseSendFile = sendFileItem(serial, io, item, onUpdateProgress)
                    when (responseSendFile) {
                        MsgFileInfoResponse.Ok -> {
                            val timeWaitPeerStart = System.currentTimeMillis()
                            // Both timing totals are built from currentTimeMillis and Date().time,
                            // so they hold milliseconds despite the Ns suffix.
                            totalSendFilesNs += timeWaitPeerStart - timeSendFileStart
                            // After a file's content, the peer sends one more byte; 0 means it
                            // stored the file.
                            val serverSaveSuccess =
                                io.readBuffer(1, 7.seconds).let {
                                    it.flip()
                                    it.get()
                                }
                            d(Tags.Task, "response: $serverSaveSuccess")
                            val timeEnd = Date().time
                            totalRecvResponseNs += timeEnd - timeWaitPeerStart
                            // A failed save stops the loop but leaves returnValue at -1.
                            if (serverSaveSuccess != 0.toByte()) {
                                d(Tags.Task, "send file fail")
                                break@fileEntry
                            }
                            ++totalFiles
                            onUpdateProgress(ShareDataProgress(serial, "",
                                taskSummary.folder + taskSummary.file, totalFiles))
                        }

                        else -> {
                            d(Tags.Task, "abort $responseSendFile")
                            returnValue = responseSendFile.code.toInt()
                            break@fileEntry
                        }
                    }
                }

                // Directories get no content and no save byte, so an Ok header alone counts them
                // as done.
                FileItemType.Dir -> {
                    // Is a Dir
                    val responseSendFile = sendFileItem(serial, io, item, onUpdateProgress)
                    when (responseSendFile) {
                        MsgFileInfoResponse.Ok -> {
                            ++totalFiles
                            onUpdateProgress(ShareDataProgress(serial, "",
                                taskSummary.folder + taskSummary.file, totalFiles))
                        }
                        MsgFileInfoResponse.InternalError,
                        MsgFileInfoResponse.DiskFull -> {
                            d(Tags.Task, "abort $responseSendFile")
                            returnValue = responseSendFile.code.toInt()
                            break@fileEntry
                        }
                    }
                }
            }
        }
        // Logs the total elapsed time together with the send and wait totals.
        val timeCost = Date().time - timeStart
        d(Tags.TaskStatO, "${taskSummary.folder + taskSummary.file} files, $timeCost ms, " +
                "$totalSendFilesNs, $totalRecvResponseNs")
    }
    return returnValue
}

/**
 * Sends one entry's header and waits for a one-byte verdict; for a file that is accepted, it also
 * streams the file's bytes. Stream errors are rethrown to the caller.
 */
private suspend fun sendFileItem(
    serial: Int,
    io: AsyncSocketChannelNetIo,
    fileItem: FileItem,
    onUpdateProgress: (ShareDataProgress) -> Unit = {}
): MsgFileInfoResponse {
    // The header carries 0 for a file and 1 for a directory.
    val itemType =
        when (fileItem.fileItemType) {
            FileItemType.File -> 0
            FileItemType.Dir -> 1
        }
    val fileToSend = fileItem.tempFileUri.toFile()
    // The size read from disk is what gets sent and streamed. A mismatch with the recorded size
    // only logs a warning.
    val realFileSize = fileToSend.length()

    if (realFileSize != fileItem.size) {
        w(Tags.Task, "size mismatch, expect ${fileItem.size}, real: $realFileSize")
    }

    // Length-prefixed (little endian) msgpack message: [path, size, type]
    val packet =
        MessagePack.newDefaultBufferPacker().use { packer ->
            val fileInfo =
                withContext(Dispatchers.IO) {
                        // The header is a three-element array: the directory resolved with the
                        // name, the size and the type code.
                        kotlin.runCatching {
                            packer.packArrayHeader(3)
                            packer.packString(fileItem.directory.let { Paths.get(it) }
                                .resolve(fileItem.name).toString())
                            packer.packLong(realFileSize)
                            packer.packInt(itemType)
                            packer.toByteArray()
                        }
                    }
                    .onFailure {
                        d(Tags.Task, "${it.message}, build file")
                    }
                    .getOrThrow()
            // Four extra bytes hold the payload length ahead of the payload, so a 20-byte msgpack
            // body becomes a 24-byte packet.
            ByteArray(fileInfo.size + 4)
                .let { buffer -> ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).put(fileInfo.size.getLittleEndian()).put(fileInfo); buffer }
        }

    io.writeBuffer(ByteBuffer.wrap(packet), 7.seconds)

    val fileInfoResponseBuf = io.readBuffer(1, 7.seconds)
    fileInfoResponseBuf.flip()

    val responseFromClient = MsgFileInfoResponse.parse(fileInfoResponseBuf.get())
    // On DiskFull or InternalError no content is sent, and startTask stops its loop and returns
    // the code.
    when (responseFromClient) {
        MsgFileInfoResponse.Ok -> {
        }
        MsgFileInfoResponse.DiskFull -> {
            return responseFromClient
        }
        MsgFileInfoResponse.InternalError -> {
            // no further communication is needed
            return responseFromClient
        }
    }

    when (fileItem.fileItemType) {
        FileItemType.File -> {
            // The buffer is capped at 8 MiB, and smaller files get an exact-size array. For
            // example, a 20 MiB file goes out as 8, 8 and 4 MiB chunks, while a 0-byte file gets
            // an empty buffer and the loop never runs.
            val bufferSize = 8 * 1024 * 1024
            val byteBuffer =
                ByteBuffer.wrap(
                    if (realFileSize < bufferSize) ByteArray(realFileSize.toInt())
                    else ByteArray(bufferSize)
                )
            withContext(Dispatchers.IO) {
                    kotlin.runCatching {
                        FileInputStream(fileToSend).use { fi ->
                            fi.channel.use { fc ->
                                var remaining = realFileSize
                                var sentBytes = 0L
                                // isActive lets coroutine cancellation stop the transfer between
                                // chunks.
                                while (remaining > 0 && isActive) {
                                    val nextBufSize =
                                        with(byteBuffer) {
                                            // The last chunk shrinks to whatever is left, so
                                            // nothing past realFileSize is read.
                                            if (remaining >= capacity()) {
                                                capacity()
                                            } else {
                                                remaining.toInt()
                                            }
                                        }
                                    // Resetting position and limit makes the read fill exactly
                                    // nextBufSize bytes.
                                    byteBuffer.position(0)
                                    byteBuffer.limit(nextBufSize)
                                    while (byteBuffer.hasRemaining()) {
                                        // A single channel read may return fewer bytes than asked,
                                        // so it loops. If the file ends early, an EOFException is
                                        // thrown instead of sending a short chunk.
                                        if (fc.read(byteBuffer) < 0) throw EOFException("file ended before $realFileSize bytes")
                                    }
                                    // Flip switches the buffer from filling to draining what was
                                    // just read.
                                    byteBuffer.flip()
                                    runCatching {
                                            while (byteBuffer.hasRemaining()) {
                                                // A socket write may be partial, so it repeats until
                                                // the chunk is drained. Each write call gets its own
                                                // 7-second timeout.
                                                withTimeout(7.seconds) { io.write(byteBuffer) }
                                            }
                                            nextBufSize
                                        }
                                        .onSuccess {
                                            // The counters advance only once a whole chunk has
                                            // been written.
                                            sentBytes += it
                                            remaining -= it
                                        }
                                        .onFailure {
                                            e(Tags.Task, "transfer file($serial), ${it.message}")
                                            // An "error" event is reported, and the exception is
                                            // rethrown so it leaves sendFileItem and startTask.
                                            onUpdateProgress(ShareDataProgress(serial, "error", 0, 0))
                                            throw it
                                        }
                                }
                            }
                        }
                    }
                }
                .onFailure {
                    d(Tags.Task, "send, ${it.message}, $fileItem")
                    throw it
                }
        }
        // Directories end after the header exchange.
        FileItemType.Dir -> {}
    }
    return responseFromClient
}
