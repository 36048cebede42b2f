/*
 * Groups a socket with a writable byte channel and a MessagePack unpacker, as one SocketHolderBase
 * value.
 */
package com.taldalio.network

import org.msgpack.core.MessageUnpacker
import java.net.Socket
import java.nio.channels.WritableByteChannel

internal data class SocketHolder(
    val outputChannel: WritableByteChannel,
    val unpacker: MessageUnpacker,
    val socket: Socket
) : SocketHolderBase
