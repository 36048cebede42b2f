/*
 * Sends a clipboard string to a remote module over a new network connection and reads back a
 * one-byte reply. runTask opens the connection from the module's network profile and port, or
 * returns ServerNotAlive if none is made. It then calls beginHandshake, which frames a MessagePack
 * array of access token, text and zero, and startTask, which reads the reply. Any exception from
 * these steps is caught, so the connection is stopped and an OnComplete carrying that exception is
 * returned.
 */
package com.taldalio.tasks

import android.content.Context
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
import org.msgpack.core.MessagePack
import timber.log.Timber
import com.taldalio.common.d

private const val TAG = "ShareClipboard"

private suspend fun beginHandshake(io: NetIo, accessToken:String, clipboardString:String, serviceConnector: IShareClipboardEvent){
    Timber.tag( TAG )
    Timber.d( "beginHandshake" )
    val export = buildHandshakeMessage ( accessToken, clipboardString, serviceConnector )
    io.writeBuffer( export )
}

private suspend fun buildHandshakeMessage( accessToken: String, clipboardString: String, serviceConnector: IShareClipboardEvent ): ByteBuffer {
    val packer = MessagePack.newDefaultBufferPacker()
    val result= packer.use {
        withContext( Dispatchers.IO ) {
            // Packing errors are captured here and rethrown by getOrThrow after use has closed the
            // packer.
            runCatching {
                it.packArrayHeader(3)
                it.packString(accessToken)
                it.packString(clipboardString)
                it.packInt(0)
                it.toByteArray()
            }
        }
    }.getOrThrow()
    Timber.d( "size = ${result.size}" )
    // This only warns the connector; the oversized text is still framed and sent.
    if ( result.size > 25000 ){
        serviceConnector.clipboardMayOverSize()
    }
    // Layout: connection header, command, little-endian payload length, packed payload.
    val exportSize = 12+result.size
    val byteArray = ByteArray( exportSize )
    val export = ByteBuffer.wrap( byteArray )
    export.order( ByteOrder.LITTLE_ENDIAN )
    export.put( BleCommand.COMMAND_TCP_CONNECTION_HEADER )
    export.put( BleCommand.COMMAND_CLIENT_SEND_CLIPBOARD_TEXT )
    export.putInt ( result.size )
    export.put( result)
    // Rewinding returns the position to 0 so the whole frame is written.
    export.rewind()
    return export
}

suspend fun SocketTaskShareClipboard.runTask( lifecycleScope: CoroutineScope, context: Context, connectKey: ConnectKey, moduleInfo: GoModuleInfoOk ): Any {
    val io = NetCommon.buildNetworkConnection(
        lifecycleScope = lifecycleScope, context, moduleInfo.networkProfile, moduleInfo.port
    )?: return ServerNotAlive( connectKey, false )
    var failException: Throwable? = null
    try {
        beginHandshake( io, moduleInfo.accessToken, this.clipboardString, this.serviceConnector )
        startTask( io )
    }catch (ex:Throwable){
        failException = ex
    }
    NetCommon.stopNet( lifecycleScope, io )
    return OnComplete(SocketHolderLite( System.currentTimeMillis() ), SocketTaskCompleteInfo( failException, false, -1 ))
}

private suspend fun startTask( io: NetIo ){
    val response = io.readBuffer( 1 )
    // Flipping sets the position back to 0 so get returns the first byte read.
    response.flip()
    d(Tags.Trace, "share clipboard response, ${response.get()}")
}
