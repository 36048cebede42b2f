/*
 * Builds the binary messages sent to the streaming peer. The handshake is a fixed 4-byte header, 4
 * command bytes, a little-endian length and a MessagePack body of width, height, streaming type
 * and token. The orientation message is a little-endian Control channel code, a little-endian
 * length and a two-element MessagePack body. The handshake is a suspend function because its
 * packing runs on the IO dispatcher.
 */
package com.taldalio.camera_streaming

import org.msgpack.core.MessagePack
import android.util.Size
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.nio.ByteBuffer
import java.nio.ByteOrder

private val COMMAND_TCP_CONNECTION_HEADER = byteArrayOf(
    0x55, // 'U'
    0x79.toByte(), // 'y'
    0x84.toByte(),
    0x65 // 'e'
)

@Suppress("SpellCheckingInspection")
private val COMMAND_VIDEO_STREAMING = byteArrayOf(
    0x21,
    0x00,
    0x00,
    0x00,
)

@Suppress("SameParameterValue")
suspend fun buildHandshakeMessage(
    accessToken: String,
    streamingType: StreamingType,
    size: Size,
): ByteBuffer {
    Timber.tag("CS")
    Timber.i("handshake dimension: ${size.width} ${size.height} ")

    // Packing runs inside runCatching on Dispatchers.IO, and `use` closes the packer before
    // getOrThrow rethrows any packing failure to the caller.
    val messagePack = MessagePack.newDefaultBufferPacker().use { packer ->
        withContext(Dispatchers.IO) {
            runCatching {
                // handshake message has 4 elements (width, height, type, token)
                packer.packArrayHeader(4)

                packer.packInt(size.width)
                packer.packInt(size.height)

                packer.packInt(streamingType.value)

                // access token
                packer.packString(accessToken)
                packer.toByteArray()
            }
        }
    }.getOrThrow()
    Timber.d("message size = %d", messagePack.size)
    // The buffer holds header (4), command (4), length (4) and payload; a 20-byte payload gives a
    // 32-byte buffer.
    val bufferSize =
        4 + 4 + Integer.BYTES + messagePack.size
    val message = ByteBuffer.wrap(ByteArray(bufferSize))
    // Byte order only affects the putInt of the length; the byte arrays are copied as they are.
    message.order(ByteOrder.LITTLE_ENDIAN)

    COMMAND_TCP_CONNECTION_HEADER.run {
        message.put(this)
    }
    COMMAND_VIDEO_STREAMING.run {
        message.put(this)
    }
    message.putInt(messagePack.size)
    messagePack.run {
        message.put(messagePack)
    }
    // Resets the position to 0 so the caller reads from the start; without it, remaining() would
    // be 0.
    message.rewind()

    return message
}

fun buildOrientationMessage(orientationCode: Int): ByteBuffer {
    val messagePack =
        MessagePack.newDefaultBufferPacker().use {
            it.packArrayHeader(2)

            // data[0] is orientation
            it.packInt(orientationCode)

            // The second element is always 0.
            it.packInt(0)

            it.toByteArray()
        }


    // Control's code 2 becomes the two bytes 02 00.
    val channelCodeData = ByteBuffer.wrap(ByteArray(Short.SIZE_BYTES)).run {
        this.order(ByteOrder.LITTLE_ENDIAN)
        this.putShort(ChannelCode.Control.code)
        this.array()
    }
    val messageSizeData = ByteBuffer.wrap(ByteArray(Int.SIZE_BYTES)).run {
        this.order(ByteOrder.LITTLE_ENDIAN)
        this.putInt(messagePack.size)
        this.array()
    }

    // writePayload appends raw bytes with no MessagePack type markers, so this packer only
    // concatenates: 2 + 4 + body bytes.
    val message = MessagePack.newDefaultBufferPacker().use {
        it.writePayload(channelCodeData)
        it.writePayload(messageSizeData)
        it.writePayload(messagePack)
        ByteBuffer.wrap(it.toByteArray())
    }

    return message
}
