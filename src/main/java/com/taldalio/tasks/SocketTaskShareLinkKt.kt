/*
 * Sends a link to a peer over a socket and reads back a one-byte reply. runTask opens the
 * connection, beginHandshake writes one frame from buildHandshakeMessage, and startTask then reads
 * and logs the reply byte. Errors from these two steps are returned inside OnComplete rather than
 * thrown, and the connection is stopped either way.
 */
@file:JvmName("SocketTaskShareLinkKt")

package com.taldalio.tasks

import org.msgpack.core.MessagePack
import android.content.Context
import android.net.Uri
import timber.log.Timber
import com.taldalio.commanddef.BleCommand
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.network.NetCommon
import com.taldalio.network.OnComplete
import com.taldalio.network.ServerNotAlive
import com.taldalio.network.SocketHolderLite
import com.taldalio.network.SocketTaskCompleteInfo
import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.readBuffer
import com.taldalio.nsdtool.writeBuffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.taldalio.common.d

private const val TAG = "ShareLink"

private suspend fun beginHandshake(io: NetIo, accessToken: String, linkUri: Uri) {
    // Sets the tag that Timber applies to the next log call.
    Timber.tag(TAG)
    Timber.d("beginHandshake")
    io.writeBuffer(buildHandshakeMessage(accessToken, linkUri))
}

private suspend fun buildHandshakeMessage(accessToken: String, linkUri: Uri): ByteBuffer {
    // The packer is closed once the packing on the IO dispatcher has finished
    val payloadData = MessagePack.newDefaultBufferPacker().use { packer ->
        withContext(Dispatchers.IO) {
            // Packing failures are captured here and rethrown by getOrThrow only after the packer
            // has been closed.
            kotlin.runCatching {
                if (linkUri.toString().uppercase().startsWith("HTTP")) {
                    packer.packArrayHeader(3); packer.packString(accessToken); packer.packString(linkUri.toString()); packer.packInt(1); packer.toByteArray()
                } else {
                    packer.packArrayHeader(3); packer.packString(accessToken); packer.packString("https://$linkUri"); packer.packInt(1); packer.toByteArray()
                }
            }
        }
    }.getOrThrow()

    // The 12 bytes hold the header byte, the command and the 4-byte payload length.
    return ByteBuffer.allocate(12 + payloadData.size).run {
        // The order is set before putInt, so the payload length is written little-endian.
        order(ByteOrder.LITTLE_ENDIAN)
        put(BleCommand.COMMAND_TCP_CONNECTION_HEADER)
        put(BleCommand.COMMAND_CLIENT_SEND_CLIPBOARD_TEXT)
        putInt(payloadData.size)
        put(payloadData)
        // Rewinding sets the position back to 0, so writeBuffer sends the whole frame rather than
        // nothing.
        rewind()
        this
    }
}

private suspend fun startTask(io: NetIo) {
    io.readBuffer(1)
        .apply {
            // Flipping after the read lets get() return the received byte.
            flip()
        }.also {
            d(Tags.Trace, "share link response, ${it.get()}")
        }
}

suspend fun SocketTaskShareLink.runTask(
    lifecycleScope: CoroutineScope,
    context: Context,
    connectKey: ConnectKey,
    moduleInfo: GoModuleInfoOk
): Any {
    val io = NetCommon.buildNetworkConnection(
        lifecycleScope,
        context,
        moduleInfo.networkProfile,
        moduleInfo.port
    ) ?: return ServerNotAlive(connectKey, false)

    // The result is null on success, or the first error thrown by the handshake or the reply read.
    val beginStreamError = try {
        beginHandshake(
            io = io,
            accessToken = moduleInfo.accessToken,
            linkUri = linkUri
        )

        startTask(io = io)

        null
    } catch (e: Throwable) {
        e
    }

    // The connection is stopped on both the success path and the failure path.
    NetCommon.stopNet(lifecycleScope, io)

    return OnComplete(
        SocketHolderLite(System.currentTimeMillis()),
        SocketTaskCompleteInfo(
            beginStreamError,
            false,
            -1
        )
    )
}
