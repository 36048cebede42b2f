/*
 * Represents one outgoing command write and splits message payloads into segments. A BtPacket
 * derives its segment buffers, target uuid and trace tag from its CommandPackData once, at
 * construction, and equality and hashing use those. completeCounter counts confirmed segments
 * against values for isDone. buildMessagePacket cuts a command for the message uuid into mtu-sized
 * packets, each with a 5-byte header.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.CommandTag
import com.taldalio.common.BleUtility
import com.taldalio.pxidevice.LeCmdResult
import com.taldalio.pxidevice.SendCmdResultAdapter
import java.nio.ByteBuffer
import java.util.UUID
import kotlin.math.min

class BtPacket(val packData: CommandPackData) {
    val values: List<ByteBuffer> = packData.packetValues()
    val uuid: UUID = packData.packetUuid()
    val commandTag: CommandTag = packData.packetCommandTag()

    /**
     * Not part of equals or hashCode; isDone compares it with values.size, which packetValues
     * makes exactly 1.
     */
    var completeCounter = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as BtPacket

        if (packData != other.packData) return false
        if (uuid != other.uuid) return false
        if (commandTag != other.commandTag) return false
        if (values != other.values) return false

        return true
    }

    override fun hashCode(): Int {
        var result = packData.hashCode()
        result = 31 * result + uuid.hashCode()
        result = 31 * result + commandTag.hashCode()
        result = 31 * result + values.hashCode()
        return result
    }
}

/**
 * Hands the result to the pack's own write-complete callback, wrapped in SendCmdResultAdapter,
 * with the pack as the first argument.
 */
suspend fun BtPacket.complete(result: LeCmdResult) {
    packData.onLeWriteComplete(packData, SendCmdResultAdapter(result))
}

val BtPacket.isDone: Boolean
    get() = completeCounter == values.size

fun CommandPackData.packetValues(): List<ByteBuffer> = listOf(dataSegment.currentValue())

fun CommandPackData.packetUuid(): UUID = command.command.uuid

fun CommandPackData.packetCommandTag(): CommandTag = command.command.traceTag.name

fun CommonLeCommand.buildMessagePacket(
    messageId: Byte,
    mtu: Int
): List<ByteBuffer> {
    return when (command.uuid) {
        /*
            1B      1B      1B              1B              1B      NB
            0       PKT     TOTAL_PKT       SERIAL_NO       LEN     DATA (NB = mtu - 5)

            PKT: message id
            TOTAL_PKT: total number of the packets
            SERIAL_NO: serial number (start from 0)
            LEN: length of DATA
         */
        BleUtility.UUID_MESSAGE -> {
            // Moves the command buffer itself to position 1, skipping its first byte; the loop
            // then consumes it, leaving nothing remaining. mtu must be above 5.
            val command = command.command.also { it.position(1) }
            // Ceiling division: with mtu 23 and 40 bytes left, each packet carries 18 bytes, so
            // length is (40 + 17) / 18 = 3 and the packets carry 18, 18 and 4 bytes.
            val length = (command.remaining() + (mtu - 5) - 1) / (mtu - 5)
            var offset = 0
            val messages = mutableListOf<ByteBuffer>()
            while (command.hasRemaining()) {
                val currentMsgLen = min(mtu - 5, command.remaining())
                // Total count, serial and length are each written as one byte through toByte,
                // which keeps only the low 8 bits.
                val byte = byteArrayOf(0, messageId, length.toByte(), offset.toByte(), currentMsgLen.toByte())
                val bb = ByteBuffer.wrap(ByteArray(currentMsgLen + 5)).also {
                    it.put(byte)

                    var len = currentMsgLen
                    while (len > 0) {
                        it.put(command.get())
                        len--
                    }

                    // Rewound so that readers start at the header.
                    it.rewind()
                }

                messages.add(bb)

                offset++
            }

            messages.toList()
        }

        // Main-channel commands go out unsplit as a single buffer; any other uuid throws.
        BleUtility.UUID_MAIN -> {
            listOf(command.command)
        }

        else -> throw IllegalArgumentException("invalid parameter")
    }
}
