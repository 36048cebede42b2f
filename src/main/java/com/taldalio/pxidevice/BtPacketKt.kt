@file:JvmName("BtPacketKt")

package com.taldalio.pxidevice

import com.taldalio.common.BleUtility

import java.nio.ByteBuffer
import kotlin.math.min

/**
 * Build a message packet.
 * First byte is 0; Second byte is event type; Third byte is total message packet number;
 * Fourth byte is sequence number of the fragmented; Fifth byte is the data size of this fragmented;
 * and then following by real data.
 */

fun buildMessagePacket(eventType: Byte, leCommand: CommonLeCommand, mtuSize: Int): List<ByteBuffer> =
    when (leCommand.command.uuid) {
        // Each fragment has a 5-byte header, which leaves at most mtuSize - 5 data bytes per
        // fragment, so mtuSize must be above 5. For example, 25 bytes after the skipped first byte
        // with mtuSize 12 give 7-byte chunks and a count of (25 + 6) / 7 = 4.
        BleUtility.UUID_MESSAGE -> {
            // skip main sid
            val raw = leCommand.command.command.apply { position(1) }

            // messagePacketCount is the total message packet number
            val messagePacketCount = ((raw.remaining() + (mtuSize - 5) - 1) / (mtuSize - 5))

            mutableListOf<ByteBuffer>().apply {
                // sequence number of the message packet
                while (raw.hasRemaining()) {
                    // sequence does the same thing as 'this.size`
                    val sequence = size.toByte()

                    // fragmented packet data size
                    val dataSize = min((mtuSize - 5), raw.remaining())

                    // the header of the message packet
                    val pkt = byteArrayOf(
                        0,
                        eventType,
                        messagePacketCount.toByte(),
                        sequence,
                        dataSize.toByte()
                    )

                    // Insert the data including header into a segment that fits the mtu size.
                    // this is the final data to be sent
                    val packet = ByteBuffer.wrap(ByteArray(pkt.size + dataSize)).apply {
                        put(pkt)
                        repeat(dataSize) {
                            // Reads from the command buffer itself, so it has no bytes remaining
                            // after the packets are built.
                            put(raw.get())
                        }
                        // Rewinding makes the packet readable from its first header byte.
                        rewind()
                    }
                    add(packet)
                }
            }.toList()
        }
        // Main-service commands go out as a single unfragmented buffer, whatever mtuSize is.
        BleUtility.UUID_MAIN ->
            listOf(leCommand.command.command)
        else -> throw IllegalArgumentException("invalid parameter")
    }

/**
 * Report the write result of this packet's command to its io context.
 */
suspend fun BtPacket.complete(result: LeCmdResult) {
    ioContext.completeLeWrite(leCommand, result)
}

/**
 * True when every value of this packet has been completed.
 */
fun BtPacket.isDone() = completeCounter == values.size
