/*
 * Wraps a main-channel response together with its parsed code. The code is parsed from byte 0 with
 * `!!`, so construction throws unless MainResponseCode recognises it, which Builder.build checks
 * first. For Ack and MessageResponse codes, unpackMessageChannelControlResponse reads a message
 * response code from byte 1 and an optional serial from byte 2; other codes throw.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MainResponseCode
import com.taldalio.common.shortCodeFromUuid
import com.taldalio.pxidevice.MsgResponseCode
import java.nio.ByteBuffer
import java.util.Locale

class ChannelResponseMain(override val rawResponse: RawResponse) : ChannelResponse {
    val connectKey = rawResponse.connectKey
    val values: ByteBuffer = rawResponse.values

    val code = MainResponseCode.parse(rawResponse.values.get(0))!!

    /**
     * Prints the uuid short code, the capacity and every byte as two-digit lowercase hex; for
     * example, bytes 01 02 give [01 02 ]. " ..." is added before the closing bracket when capacity
     * exceeds 6.
     */
    override fun desc(): String {
        val values = rawResponse.values.array()
            .joinToString(" ", "[", transform = { "%02x".format(Locale.US, it) })
        val message = buildString {
            append("${shortCodeFromUuid(rawResponse.uuid)}, ${rawResponse.values.capacity()}, $values")
            if (rawResponse.values.capacity() > 6) {
                append(" ...")
            }
            append(" ]")
        }
        return message
    }

    class MessageChannelControlResponse(val response: ChannelResponseMain) {
        val code = MsgResponseCode.parse(response.values.get(1))!!
        /**
         * Present only when the backing array has more than 2 bytes, and read as a signed byte.
         */
        val sn = if (response.values.array().size > 2) {
            response.values.get(2).toInt()
        } else {
            null
        }
    }

    fun unpackMessageChannelControlResponse(): MessageChannelControlResponse =
        when (code) {
            // Only Ack and MessageResponse will contain channel control information
            MainResponseCode.Ack, MainResponseCode.MessageResponse -> MessageChannelControlResponse(this)
            else -> throw RuntimeException("Invalid condition")
        }

}
