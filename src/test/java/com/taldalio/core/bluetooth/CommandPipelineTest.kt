/*
 * Tests the command side of the BLE pipeline. The factories frame main- and message-channel
 * commands, and LeTaskCommon sends segmented messages paced by replies on the main characteristic.
 * ChannelResponse.Builder reassembles the segments into one message. The write lambda given to
 * LeTaskCommon puts each outgoing CommandPackData into a channel the test reads. The test
 * completes each write by hand and injects the PC's reply as a main-channel response, so the send
 * loop advances one step at a time.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MessageCode
import com.taldalio.common.BleUtility
import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.main.MainCommandFactory
import com.taldalio.core.bluetooth.message.MessageCommandFactory
import com.taldalio.pxidevice.BluetoothActionName
import com.taldalio.pxidevice.LeCmdResult
import com.taldalio.pxidevice.RegisterOsCode
import com.taldalio.pxidevice.SendCmdResultAdapter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommandPipelineTest {
    private val key = ConnectKey("00:11:22:33:44:55", 1)
    private val action = ActionExtend(BluetoothActionName.ResponsePhoneUuid, ActionMode.ActionWithoutResponse)

    /**
     * Copies the entire backing array, ignoring position and limit, so the equality checks also
     * pin each buffer to its exact command length.
     */
    private fun ByteBuffer.bytes(): ByteArray = array().copyOf()

    @Test
    fun factoriesPutTheOpcodeInFrontOfThePayload() {
        // main channel: [code, args]
        assertArrayEquals(
            byteArrayOf(0x01, RegisterOsCode.OsAndroid.code),
            MainCommandFactory.buildCmdRegister(action, RegisterOsCode.OsAndroid).command.bytes()
        )
        // A command without arguments is the opcode byte alone.
        assertArrayEquals(byteArrayOf(0x30), MainCommandFactory.buildCmdKeepAliveFeedback(action).command.bytes())

        // message channel: [0x00, message code, payload]; the phone UUID goes little endian, low half first
        val uuid = UUID(0x0102030405060708L, 0x1112131415161718L)
        val phoneUuid = MessageCommandFactory.buildCmdResponsePhoneUuid(action, uuid)
        assertEquals(BleUtility.UUID_MESSAGE, phoneUuid.uuid)
        // 18 bytes: two header bytes plus two 8-byte halves, each written low byte first. The
        // buffer therefore reads 00 20 18 17 … 11 08 07 … 01.
        val expected = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN)
            .put(0x00).put(0x20).putLong(uuid.leastSignificantBits).putLong(uuid.mostSignificantBits).array()
        assertArrayEquals(expected, phoneUuid.command.bytes())

        assertArrayEquals(
            byteArrayOf(0x00, 0x21) + "Pixel".toByteArray(),
            MessageCommandFactory.buildCmdResponsePhoneName(action, "Pixel").command.bytes()
        )
        assertArrayEquals(
            byteArrayOf(0x00, 0x50, 1),
            MessageCommandFactory.buildCmdSendActivateDevice(action, com.taldalio.core.bluetooth.message.ActivateState.Active).command.bytes()
        )
        // a builder whose opcode was missing from the recovered code
        assertArrayEquals(byteArrayOf(0x00, 0x12), MessageCommandFactory.buildCmdForgetFromPhone(action).command.bytes())
    }

    /**
     * A message longer than one segment goes out segment by segment: the next one only after the
     * PC acknowledged the current one, a Busy answer sends the same segment again, and the segments
     * reassemble on the other side into the original message.
     */
    @Test
    fun messageIsSegmentedResentOnBusyAndReassembled() = runBlocking {
        val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
        val packs = Channel<CommandPackData>(Channel.UNLIMITED)
        // The lambda receives every pack LeTaskCommon wants written. messageChannel becomes
        // non-null once init is collecting, which the loop below waits for.
        val common = LeTaskCommon(scope) { packs.send(it) }
        common.init()
        withTimeout(5000) { while (common.messageChannel == null) delay(5) }

        val payload = List(100) { it.toByte() }
        val command = MessageCommandFactory.buildCmdResponseTestMessage(action, payload)
        val original = command.command.bytes()
        val done = CompletableDeferred<Pair<LeCmdResult, Int?>>()
        common.send(MessageTaskLeCommand(action, command, callback = { result, sn -> done.complete(result to sn) }))

        suspend fun next() = withTimeout(5000) { packs.receive() }
        suspend fun answer(pack: CommandPackData, code: Int) {
            pack.onLeWriteComplete(pack, SendCmdResultAdapter(LeCmdResult.Ok))
            // The write completion is reported first, then the reply as a main frame [7, result
            // code, message id]. The codes used below are 0 for Ok and 2 for Busy.
            val raw = RawResponse(key, BleUtility.UUID_MAIN, ByteBuffer.wrap(byteArrayOf(7, code.toByte(), pack.messageId.toByte())))
            common.onReceiveResponse(ChannelResponseMain(raw))
        }

        val segments = mutableListOf<ByteBuffer>()
        var pack = next()
        // 101 bytes after the leading 0x00, 44 per segment at the default MTU of 50 (minus 1, minus 5 of header)
        assertEquals(3, pack.dataSegment.values.size)
        // Busy on the first segment makes the same segment go out again, so the next pack still
        // points at index 0.
        answer(pack, 2) // Busy
        pack = next()
        assertEquals(0, pack.dataSegment.valueIndex)
        for (index in 0 until 3) {
            assertEquals(index, pack.dataSegment.valueIndex)
            val value = pack.dataSegment.currentValue()
            // Each segment's first four bytes are 0, the message id, the segment count 3 and the
            // segment's index.
            assertEquals(listOf<Byte>(0, pack.messageId.toByte(), 3, index.toByte()), value.array().take(4))
            segments.add(value)
            answer(pack, 0) // Ok
            // After the third Ok no pack is read any more, and the callback reports Ok for the
            // whole message.
            if (index < 2) pack = next()
        }
        assertEquals(LeCmdResult.Ok, withTimeout(5000) { done.await() }.first)
        scope.cancel()

        // the receiving side of the protocol: the same frames on the message characteristic
        val buffer = mutableMapOf<Int, List<ChannelResponseMessagePartial>>()
        val responses = segments.map {
            // The shared map keeps partial segments until the last arrives. The first two builds
            // return partials, the third returns the full message, and the map is left empty.
            ChannelResponse.Builder(RawResponse(key, BleUtility.UUID_MESSAGE, ByteBuffer.wrap(it.array()))).build(buffer)
        }
        assertTrue(responses[0] is ChannelResponseMessagePartial)
        assertTrue(responses[1] is ChannelResponseMessagePartial)
        val message = responses[2] as ChannelResponseMessage
        assertEquals(MessageCode.TestMessage, message.code)
        assertArrayEquals(original, message.values.array())
        assertTrue(buffer.isEmpty())
    }

    /** A reset before init has collected, or after release, returns: nothing is queued then. */
    @Test
    fun resetReturnsBeforeInitAndAfterRelease() = runBlocking {
        val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
        val common = LeTaskCommon(scope)
        // reset has to return before init and after release. withTimeout turns a hang into a
        // failure after five seconds.
        withTimeout(5000) { common.reset() }
        common.init()
        withTimeout(5000) { while (common.messageChannel == null) delay(5) }
        withTimeout(5000) { common.reset() }
        common.release()
        withTimeout(5000) { common.reset() }
        scope.cancel()
    }
}
