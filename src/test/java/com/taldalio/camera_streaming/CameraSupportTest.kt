package com.taldalio.camera_streaming

import android.util.Size
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.msgpack.core.MessagePack
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class CameraSupportTest {

    private fun ByteBuffer.bytes(n: Int) = ByteArray(n).also { get(it) }

    @Test
    fun handshakeCarriesSizeTypeAndTokenAfterTheHeader() {
        val msg = runBlocking {
            buildHandshakeMessage("token-1", StreamingType.CameraVirtual, Size(1280, 720))
        }.order(ByteOrder.LITTLE_ENDIAN)

        assertArrayEquals(byteArrayOf(0x55, 0x79, 0x84.toByte(), 0x65), msg.bytes(4))
        assertArrayEquals(byteArrayOf(0x21, 0, 0, 0), msg.bytes(4))
        val length = msg.int
        assertEquals(msg.remaining(), length)

        val unpacker = MessagePack.newDefaultUnpacker(msg.bytes(length))
        assertEquals(4, unpacker.unpackArrayHeader())
        assertEquals(1280, unpacker.unpackInt())
        assertEquals(720, unpacker.unpackInt())
        assertEquals(StreamingType.CameraVirtual.value, unpacker.unpackInt())
        assertEquals("token-1", unpacker.unpackString())
    }

    @Test
    fun orientationMessageIsAControlFrame() {
        val msg = buildOrientationMessage(3).order(ByteOrder.LITTLE_ENDIAN)

        assertEquals(ChannelCode.Control.code, msg.short)
        val length = msg.int
        assertEquals(msg.remaining(), length)
        val unpacker = MessagePack.newDefaultUnpacker(msg.bytes(length))
        assertEquals(2, unpacker.unpackArrayHeader())
        assertEquals(3, unpacker.unpackInt())
        assertEquals(0, unpacker.unpackInt())
    }
}
