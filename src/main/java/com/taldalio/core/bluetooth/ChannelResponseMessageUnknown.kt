/*
 * Wraps a raw response and gives it a fixed description with no payload.
 */
package com.taldalio.core.bluetooth

class ChannelResponseMessageUnknown(override val rawResponse: RawResponse) : ChannelResponse {
    override fun desc(): String {
        return "message unknown"
    }
}
