/*
 * Wraps a raw response from an unrecognized channel and logs it as the uuid, buffer capacity and
 * every backing byte in hex.
 */
package com.taldalio.core.bluetooth

import java.util.Locale

class ChannelResponseMainUnknown(override val rawResponse: RawResponse) : ChannelResponse {
    val connectKey = rawResponse.connectKey

    val values = rawResponse.values

    override fun desc(): String {
        // For example, bytes 01 and a0 give "[01 a0", which the final append closes to "[01 a0 ]".
        val str = values.array().asList().joinToString(" ", prefix = "[") { String.format(Locale.US, "%02x", it) }
        return StringBuilder()
            .append("Unknown, ")
            .append("${rawResponse.uuid}, ${rawResponse.values.capacity()}, $str")
            .also {
                if (rawResponse.values.capacity() > 6) {
                    it.append(" ...")
                }
            }
            .append(" ]")
            .toString()
    }
}
