/*
 * Classifies raw GATT notifications into typed responses and reassembles segmented messages.
 * Builder.build picks the type from the raw uuid. Main packets whose first byte parses become
 * ChannelResponseMain, message packets of at least 5 bytes are parsed as segments, and everything
 * else becomes an unknown variant. Multi-segment messages are kept in the caller's messageBuffer,
 * keyed by message id, until the tail arrives. extractMessageResponse reads a message response
 * code out of a main response.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode
import com.taldalio.common.BleUtility
import com.taldalio.pxidevice.MsgResponseCode
import java.nio.ByteBuffer

interface ChannelResponse {
    fun desc(): String

    val rawResponse: RawResponse

    class Builder(private val raw: RawResponse) {
        /**
         * messageBuffer may be null only when every message is single-segment; otherwise the `!!`
         * below throws. Intermediate segments are returned as the partial itself, so callers get a
         * complete ChannelResponseMessage only for single or tail segments.
         */
        fun build(
            messageBuffer: MutableMap<Int, List<ChannelResponseMessagePartial>>? = null
        ): ChannelResponse {
            return when (raw.uuid) {
                BleUtility.UUID_MAIN -> {
                    if (MainResponseCode.parse(raw.values.get(0)) != null) {
                        ChannelResponseMain(raw)
                    } else {
                        ChannelResponseMainUnknown(raw)
                    }
                }

                BleUtility.UUID_MESSAGE -> {
                    // 5 bytes is the segment header length written by buildMessagePacket; shorter
                    // message packets are treated as unknown.
                    if (raw.values.capacity() >= 5) {
                        val response = ChannelResponseMessagePartial(raw)
                        if (response.isSingleSegment) {
                            // A 0x00 byte is put in front of the data so the payload starts at
                            // index 1.
                            ChannelResponseMessage(
                                rawResponse = raw.copy(
                                    values = ByteBuffer.wrap(byteArrayOf(0x00) + response.data)
                                ),
                                rawResponseList = listOf(response)
                            )
                        } else {
                            if (response.isHeadSegment) {
                                // A head replaces any list already stored for the same message id.
                                messageBuffer!![response.messageId] = listOf(response)
                                response
                            } else {
                                if (response.isTailSegment) {
                                    // Segments are joined in arrival order; a tail whose id has no
                                    // stored head throws on the `!!`.
                                    val messages = (messageBuffer!!.remove(response.messageId)!! + response).toList()

                                    ChannelResponseMessage(
                                        rawResponse = raw.copy(
                                            values = ByteBuffer.wrap(
                                                byteArrayOf(0x00) +
                                                        messages.flatMap { i -> i.data.asIterable() }
                                            )
                                        ),
                                        rawResponseList = messages
                                    )
                                } else {
                                    // A middle segment also needs a stored head and is appended to
                                    // it.
                                    val messages = messageBuffer!![response.messageId]!!
                                    messageBuffer[response.messageId] =
                                        (messages + response).toList()
                                    response
                                }
                            }
                        }
                    } else {
                        ChannelResponseMessageUnknown(raw)
                    }
                }

                else -> {
                    ChannelResponseUnknown(raw)
                }
            }
        }
    }
}

/**
 * Assuming [ChannelResponseMain.values] is
 * the response of a ble packet on [com.taldalio.common.BleUtility.UUID_MAIN]
 *
 * extract [ChannelResponseMain.values] assuming it's a [MsgResponseCode]
 * @return <response code, third byte if present>
 */
fun ChannelResponseMain.extractMessageResponse(): Pair<MsgResponseCode, Int?> {
    // Byte 1 is the code and byte 2 an optional signed value: a backing array [x, code, 0xFF]
    // yields (code, -1), and one of two bytes yields (code, null). An unknown code throws, with
    // the byte shown as unsigned.
    return MsgResponseCode.parse(values.get(1))?.let {
        it to if (values.array().size > 2) {
            values.get(2).toInt()
        } else {
            null
        }
    } ?: throw RuntimeException("Unknown msg response code (${values.get(1).toInt() and 0xFF})")
}
