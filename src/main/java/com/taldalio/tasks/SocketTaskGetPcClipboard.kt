/*
 * Fetches clipboard text from a remote device over a short-lived socket connection. runTask opens
 * the connection and sends a handshake frame carrying the access token. It then reads one
 * length-prefixed MessagePack reply and passes its text to the callback, tagged with the task's
 * serial. Any error is caught, the connection is closed either way, and the error is returned
 * inside OnComplete.
 */
package com.taldalio.tasks

import android.content.Context
import com.taldalio.commanddef.BleCommand
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.network.NetCommon
import com.taldalio.network.OnComplete
import com.taldalio.network.ServerNotAlive
import com.taldalio.network.SocketHolderLite
import com.taldalio.network.SocketTaskCompleteInfo
import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.readBuffer
import com.taldalio.nsdtool.readInt
import com.taldalio.nsdtool.writeBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.msgpack.core.MessageFormat
import org.msgpack.core.MessagePack
import timber.log.Timber
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Expects a reply made of an int length followed by that many bytes, holding a MessagePack array
 * of a type and a text. An empty array, a non-zero type or a nil text ends the task without
 * calling the callback or sending an acknowledgment.
 */
private suspend fun startTask(
    nio: NetIo,
    callback: IClipboardDataCallback,
    serial: Int
) {
    val len = nio.readInt()
    val buffer = nio.readBuffer(len)
    // Flip sets the limit to the end of the bytes just read and the position to zero, so the
    // unpacker starts at the reply's first byte.
    buffer.flip()
    MessagePack.newDefaultUnpacker(buffer).use { unpacker ->
        val num = unpacker.unpackArrayHeader()
        Timber.d("element count, $num")
        if (num <= 0) {
            return
        }

        val clipboardType = unpacker.unpackInt()
        Timber.d("clipboard type, $clipboardType")
        if (clipboardType != 0) {
            return
        }

        try {
            if (unpacker.nextFormat == MessageFormat.NIL) {
                unpacker.skipValue()
                d(Tags.Trace, "unpack nil")
                return
            } else {
                val clipboardData = unpacker.unpackString()
                Timber.d("clipboardType = $clipboardType, clipboardData length = ${clipboardData.length}")
                // The one-byte zero acknowledgment is written only after the callback returns, so
                // a callback that throws leaves the peer unacknowledged.
                callback.onReceiveClipboardData(serial, clipboardData)
                // response ok
                val outbuffer = ByteBuffer.wrap(byteArrayOf(0))
                nio.writeBuffer(outbuffer)
            }
        } catch (e: Throwable) {
            // Rethrown so runTask records it as the task's error.
            d(Tags.Trace, e, "get pc clipboard 1")
            throw e
        }
    }
}

private suspend fun beginHandshake(nio: NetIo, accessToken: String) {
    Timber.tag(TAG)
    Timber.d("beginHandshake")

    val data = buildHandshakeMessage(accessToken)
    nio.writeBuffer(data)
}

private suspend fun buildHandshakeMessage(accessToken: String): ByteBuffer {

    val byteArr = MessagePack.newDefaultBufferPacker().use { packer ->
        withContext(Dispatchers.IO) {
            runCatching {
                packer.packArrayHeader(1)
                packer.packString(accessToken)
                packer.toByteArray()
            }
        }
    }.getOrThrow()
    // The frame is the connection header, the clipboard command, the payload size as a
    // little-endian int, and then the packed payload. Twelve bytes are reserved beyond the payload
    // for the first three.
    val data = ByteBuffer.wrap(ByteArray(byteArr.size + 12))
    data.order(ByteOrder.LITTLE_ENDIAN)
    data.put(BleCommand.COMMAND_TCP_CONNECTION_HEADER)
    data.put(BleCommand.COMMAND_GET_PC_CLIPBOARD)
    data.putInt(byteArr.size)
    data.put(byteArr)
    // Rewinding moves the position back to zero, so writeBuffer sends the frame from its start.
    data.rewind()
    return data
}

private const val TAG = "GetClipboard"

/**
 * Socket Task:
 *  Function: fetch the clipboard text of the target device.
 */
data class SocketTaskGetPcClipboard(val serial: Int, val callback: IClipboardDataCallback)

suspend fun SocketTaskGetPcClipboard.runTask(
    lifecycleScope: CoroutineScope,
    context: Context,
    connectKey: ConnectKey,
    moduleInfo: GoModuleInfoOk
): Any {

    val nio = NetCommon.buildNetworkConnection(
        lifecycleScope,
        context,
        moduleInfo.networkProfile,
        moduleInfo.port
    ) ?: return ServerNotAlive(connectKey, false)
    var error: Throwable? = null
    try {
        // beginHandshakeTask
        beginHandshake(nio, moduleInfo.accessToken)
        startTask(nio, this.callback, serial)
    } catch (e: Throwable) {
        error = e
    }

    /**
     * Reached on both the success path and the failure path, because failures are caught above
     * rather than rethrown.
     */
    NetCommon.stopNet(lifecycleScope, nio)
    return OnComplete(
        SocketHolderLite(System.currentTimeMillis()),
        SocketTaskCompleteInfo(
            error,
            false,
            -1
        )
    )
}
