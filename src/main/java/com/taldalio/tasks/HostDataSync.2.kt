package com.taldalio.tasks

import android.content.Context
import android.net.Uri
import android.os.Message
import android.os.Messenger
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.i
import com.taldalio.common.w
import com.taldalio.fshelper.MsgFileInfo
import com.taldalio.fshelper.MsgFileInfoType
import com.taldalio.fshelper.StorageHelper
import com.taldalio.nsdtool.AsyncSocketChannelNetIo
import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.readBuffer
import com.taldalio.nsdtool.readInt
import com.taldalio.nsdtool.writeBuffer
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.PosixFilePermission
import java.nio.file.attribute.PosixFilePermissions
import java.util.Date
import java.util.EnumSet
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.msgpack.core.MessageFormat
import org.msgpack.core.MessagePack
import timber.log.Timber
import kotlin.time.Duration.Companion.seconds

private const val TAG="data-sync"
private const val RESERVED_SPACE = (2.0 * 1024 * 1024 * 1024).toLong()

private suspend fun download(
    context: Context,
    io : NetIo,
    serial: Int,
    count: Int,
    dirName: String,
    workPath: Path,
    onUpdateProgress: (progress: ReceivingProgress) -> Unit = {},
    onDownloaded: suspend (msgFileInfo: MsgFileInfo, uri: Uri?) -> Unit = { _, _ -> },
    onCancelDownload: (serial: Int) -> Unit = {},
) {
    var index = 0
    for (idx in 0 until count) {
        // receive message pack
        val lenHeader = io.readInt(7.seconds)
        val msgBuffer = io.readBuffer(lenHeader,7.seconds)
        msgBuffer.flip()

        //read header - extract file info
        val msgFileInfo = extractFileInfo(context,msgBuffer)

        val availSpace = StorageHelper.availableSpace(context, dirName)
        val response =
            when (msgFileInfo.type)
            {
                MsgFileInfoType.File -> {
                    if (msgFileInfo.size + RESERVED_SPACE > availSpace)
                    {
                        w(Tags.Task, "require ${msgFileInfo.size}, available $availSpace (2G reserved)")
                        MsgFileInfoResponse.DiskFull

                    }else{
                        MsgFileInfoResponse.Ok
                    }
                }
                else -> MsgFileInfoResponse.Ok
            }

        val bufRP = ByteBuffer.wrap(byteArrayOf(response.code))
        io.writeBuffer(bufRP,7.seconds)

        //receiving file
        receivingFile(
            msgFileInfo,
            workPath,
            io,
            serial,
            onDownloaded,
            onCancelDownload,
        )

        // report progress
        index++
        val progress = ReceivingProgress(serial, count, index)
        onUpdateProgress(progress)
    }
}

private suspend fun extractFileCount(messageBuffer: ByteBuffer):Int {
    val msgUnpacker = MessagePack.newDefaultUnpacker(messageBuffer)

    return msgUnpacker.use { msgUnpacker ->
        withContext(Dispatchers.IO) {
            runCatching {
                var fileCount = 0
                while (msgUnpacker.hasNext()) {
                    when (val format = msgUnpacker.nextFormat) {
                        MessageFormat.POSFIXINT -> {
                            val value = msgUnpacker.unpackInt()
                            d(Tags.Task, "unexpected next format $format, $value")
                        }
                        MessageFormat.FIXARRAY -> {
                            msgUnpacker.unpackArrayHeader()
                            // fails when no element follows the header
                            msgUnpacker.nextFormat
                            fileCount = msgUnpacker.unpackInt()
                        }
                        else -> d(Tags.Task, "unexpected next format $format")
                    }
                }
                fileCount
            }
        }.onFailure {
            d(Tags.Task, "file count, ${it.message}")
        }.getOrDefault(0)
    }
}

private suspend fun extractFileInfo(context: Context,messageBuffer: ByteBuffer):MsgFileInfo {

    val msgUnpacker = MessagePack.newDefaultUnpacker(messageBuffer)

    return msgUnpacker.use { msgUnpacker ->
        withContext(Dispatchers.IO)
        {
            runCatching {
                //skip array header
                msgUnpacker.unpackArrayHeader()

                val name = msgUnpacker.unpackString()

                //抓出空的檔名
                if (name.split("\\").size>1) {

                    val s=name.split("\\").last()
                    val fname=s.split(".")[0]

                    if (fname=="") {
                        val emptyNameFile=name.split("\\").last()
                        d(Tags.Task,"emptyNameFile = $emptyNameFile")
                        Handler(Looper.getMainLooper()).post {
                            val toast = Toast.makeText(context,context.getString(R.string.emptyNameFile,emptyNameFile),Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                }

                val size = msgUnpacker.unpackLong()
                val intType = msgUnpacker.unpackInt()

                MsgFileInfo(
                    name,
                    size,
                    MsgFileInfoType.parse(intType)
                )
            }
        }
    }.getOrThrow()
}

private suspend fun receivingFile(
    msgFileInfo: MsgFileInfo,
    workPath: Path,
    io: NetIo,
    serial: Int,
    onDownloaded: suspend (fileInfo: MsgFileInfo, uri: Uri?) -> Unit = {_,_->},
    onCancelDownload: (dlSerial: Int) -> Unit = {},
) {

    //receiving contents
    when (msgFileInfo.type) {
        MsgFileInfoType.File -> {}
        MsgFileInfoType.Directory -> {
            onDownloaded(msgFileInfo,null)
            return
        }
        else -> {
            return
        }
    }

    val tmpPath = StorageHelper.createTempFile(workPath)
    // setup temp file with write only
    val fCh = withContext(Dispatchers.IO)
    {
        runCatching {
            FileChannel.open(
                tmpPath,
                setOf(StandardOpenOption.CREATE, StandardOpenOption.WRITE),
                PosixFilePermissions.asFileAttribute(
                    EnumSet.of(
                        PosixFilePermission.OWNER_READ,
                        PosixFilePermission.OWNER_WRITE,
                    )
                )
            )
        }
    }.onFailure {
        d(Tags.Task, it, "write file")
    }.getOrThrow()

    val ch = io as AsyncSocketChannelNetIo
    val result = runCatching {
        fCh.use { fc ->
            var totalReading: Int
            var received = 0L

            // setup read buffer with 8M bytes
            val bufferSize = 8 * 1024 * 1024
            val buffer = ByteBuffer.wrap(ByteArray(bufferSize))

            var remaining = msgFileInfo.size
            do {
                totalReading = if (remaining >= buffer.capacity()) {
                    buffer.capacity()
                } else {
                    remaining.toInt()
                }
                //Set position of the buffer
                buffer.position(0)
                //Modify limit the number of read bytes
                buffer.limit(totalReading)

                //fill the buffer from the SocketChannel
                val readResult = runCatching {
                    withTimeout(7.seconds) {
                        ch.read(buffer)
                    }
                }
                readResult.onFailure {
                    Timber.tag(TAG)
                    Timber.e(it, "receiving, $received")
                    throw it
                }
                if(readResult.getOrThrow() == -1){
                    e(Tags.Task, "eof")
                    break;
                }

                buffer.flip()
                remaining -= buffer.remaining()
                received += buffer.remaining()

                while (buffer.hasRemaining()) {
                    withContext(Dispatchers.IO) {
                        fc.write(buffer)
                    }
                }
            } while (remaining > 0)
        }
    }
    result.onFailure {
        Timber.tag(TAG)
        Timber.e("receiving fail")
        val aioIo = io as AsyncSocketChannelNetIo
        aioIo.close()
    }

    if (msgFileInfo.size != tmpPath.toFile().length()) {
        onCancelDownload(serial)
    } else {
        //send received in progress byte
        val okBuf = ByteBuffer.wrap(TransferResponse.Ok.value)
        io.writeBuffer(okBuf, 7.seconds)

        //notify file is downloaded
        val uri = Uri.fromFile(tmpPath.toFile())
        onDownloaded(msgFileInfo,uri)
    }

    withContext(Dispatchers.IO) {
        runCatching {
            Files.deleteIfExists(tmpPath)
        }
    }
}

fun Messenger.reportProgress(progress: ReceivingProgress){
    val msg: android.os.Message = android.os.Message.obtain()
    msg.what = 3
    msg.data.putParcelable("com.taldalio.keys.BUNDLE_KEY_PROGRESS", progress)
    runCatching { send(msg) }
}

suspend fun startTask(
    context: Context,
    io: NetIo,
    serial: Int,
    dirName: String,
    onUpdateProgress: (progress: ReceivingProgress) -> Unit = {},
    onDownloaded: suspend (msgFileInfo: MsgFileInfo, uri: Uri?) -> Unit = { _, _ -> },
    onCancelDownload: (dlSerial: Int) -> Unit = {},
): Boolean {

    //receive file count
    val lenHdr = io.readInt(7.seconds)
    val msgBuffer = io.readBuffer(lenHdr,7.seconds)

    msgBuffer.flip()
    val fileCount = extractFileCount(msgBuffer)
    i(Tags.Task, "fileCount = $fileCount")

    //send received in progress byte
    val okBuf = ByteBuffer.wrap(TransferResponse.Ok.value)
    io.writeBuffer(okBuf,7.seconds)

    //create temporary working dir
    val workPath =
        StorageHelper.createWorkPath(StorageHelper.cacheDir(context.applicationContext))

    onUpdateProgress(ReceivingProgress(serial, fileCount, 0))

    val startTime = Date().time
    val transfer = 0L


    if (fileCount != 0) {

        download(
            context,
            io,
            serial,
            fileCount,
            dirName,
            workPath,
            onUpdateProgress,
            onDownloaded,
            onCancelDownload,
        )


    }else {
        val msgFileInfo = MsgFileInfo(
            "-unexpected file info-",
            0,
            MsgFileInfoType.UnexpectedType,
        )
        val resRP = MsgFileInfoResponse.InternalError
        val bufRP = ByteBuffer.wrap(byteArrayOf(resRP.code))
        io.writeBuffer(bufRP, 7.seconds)

        receivingFile(
            msgFileInfo,
            workPath,
            io,
            serial,
        )

        return true
    }

    val duration = Date().time - startTime
    d(
        Tags.TaskStatI,
        "$fileCount files, $duration ms, $transfer")
    return false;
}
