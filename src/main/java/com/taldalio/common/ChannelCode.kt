/*
 * Names each numeric channel code and converts a raw code back to its channel.
 */
package com.taldalio.common

enum class ChannelCode(val code: Short) {
    Video(0),
    Audio(1),
    // 控制負載通道
    Control(2),
    KeepAlive(3),
    DisplayStatus(4),
    AckWithQos(5),
    ;

    companion object {
        /**
         * Scans the entries in declaration order and returns null when none has code c; for
         * example, parse(9) gives null.
         */
        fun parse(c: Short): ChannelCode? {
            values().forEach {
                if (it.code == c) return it
            }
            return null
        }
    }
}
