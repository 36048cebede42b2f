/*
 * Maps the short channel codes used in message frames to named channels.
 */
package com.taldalio.camera_streaming

enum class ChannelCode(val code: Short) {
    Video(0x00),
    Audio(0x01),
    Control(0x02),
    KeepAlive(0x03),
    DisplayStatus(0x04),
    AckWithQos(0x05),
    ;

    companion object {
        /**
         * Linear search over entries; returns null for an unknown code.
         */
        fun parse(channelCode: Short): ChannelCode? =
            entries.find { it.code == channelCode }
    }
}
