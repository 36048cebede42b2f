/*
 * Wraps a complete message-channel response together with the partial segments behind it, and
 * decodes its message code during construction. Construction throws when MessageCode.parse returns
 * null. desc() logs the uuid short code, the capacity and every backing byte in hex.
 */
package com.taldalio.core.bluetooth

import com.taldalio.commanddef.MessageCode
import com.taldalio.common.shortCodeFromUuid
import java.util.Locale

class ChannelResponseMessage(
    override val rawResponse: RawResponse,
    val rawResponseList: List<ChannelResponseMessagePartial>
) : ChannelResponse {
    val connectKey = rawResponse.connectKey

    val values = rawResponse.values

    // The message code is the second byte of the payload
    val code = MessageCode.parse(rawResponse.values.get(1))!!

    /**
     * Appends " ..." after the hex list when the buffer holds more than six bytes, then closes the
     * list with " ]".
     */
    override fun desc(): String {
        val str = values.array().asList().joinToString(" ", prefix = "[") { String.format(Locale.US, "%02x", it) }
        return StringBuilder()
            .append("${rawResponse.uuid.shortCodeFromUuid()}, ")
            .append("${rawResponse.values.capacity()}, $str")
            .also {
                if (rawResponse.values.capacity() > 6) {
                    it.append(" ...")
                }
            }
            .append(" ]")
            .toString()
    }
}
