/*
 * Wraps a raw response that no other type matched and logs it as the uuid, buffer capacity and
 * each backing byte as two hex digits.
 */
package com.taldalio.core.bluetooth

import java.util.Locale

class ChannelResponseUnknown(override val rawResponse: RawResponse) : ChannelResponse {
    val uuid = rawResponse.uuid

    override fun desc(): String {
        val str = rawResponse.values.array().asList().joinToString(" ", prefix = "[") { String.format(Locale.US, "%02x", it) }
        return StringBuilder()
            .append("Unknown, ")
            .append("$uuid, ${rawResponse.values.capacity()}, $str")
            .also {
                // The ellipsis marks buffers longer than six bytes.
                if (rawResponse.values.capacity() > 6) {
                    it.append(" ...")
                }
            }
            .append(" ]")
            .toString()
    }
}
