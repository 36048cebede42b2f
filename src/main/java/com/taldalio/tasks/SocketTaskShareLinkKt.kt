@file:JvmName("SocketTaskShareLinkKt")

package com.taldalio.tasks

import Y8.h_2
import android.content.Context
import android.net.Uri
import registry.e_2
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
import util.logValue
import util.newDevRef

private const val TAG = "ShareLink"

private suspend fun beginHandshake(io: NetIo, accessToken: String, linkUri: Uri) {
    with(e_2.a) {
        c(TAG)
        d("beginHandshake")
    }
    io.writeBuffer(buildHandshakeMessage(accessToken, linkUri))
}

private suspend fun buildHandshakeMessage(accessToken: String, linkUri: Uri): ByteBuffer {
    // The packer is closed once the packing on the IO dispatcher has finished
    val payloadData = h_2.a().use { packer ->
        withContext(Dispatchers.IO) {
            kotlin.runCatching {
                val token = accessToken
                val uri = linkUri

                if (uri.toString().uppercase().startsWith("HTTP")) {
                    packer.x(3); packer.E(token); packer.E(uri.toString()); packer.y(1); packer.F()
                } else {
                    packer.x(3); packer.E(token); packer.E("https://$uri"); packer.y(1); packer.F()
                }
            }
        }
    }.getOrThrow()

    // The length field counts only the payload: a 20-byte payload gives a 32-byte buffer.
    return ByteBuffer.allocate(12 + payloadData.size).run {
        order(ByteOrder.LITTLE_ENDIAN)
        put(BleCommand.COMMAND_TCP_CONNECTION_HEADER)
        put(BleCommand.COMMAND_CLIENT_SEND_CLIPBOARD_TEXT)
        putInt(payloadData.size)
        put(payloadData)
        // Rewinding lets the writer send the whole buffer from position 0.
        rewind()
        this
    }
}

private suspend fun startTask(io: NetIo) {
    // The single response byte is only logged. Its value never fails the task.
    io.readBuffer(1)
        .apply {
            flip()
        }.also {
            logValue("share link response, ", it.get(), Tags.Trace)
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

    // Any failure is captured here, so stopNet always runs and the error goes into the completion
    // info.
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

    NetCommon.stopNet(lifecycleScope, io)

    return OnComplete(
        SocketHolderLite(newDevRef()),
        SocketTaskCompleteInfo(
            beginStreamError,
            false,
            -1
        )
    )
}
