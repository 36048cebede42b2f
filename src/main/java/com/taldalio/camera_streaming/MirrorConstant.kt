/*
 * Holds fixed protocol values: a header length, half a keep-alive period and a three-byte
 * keep-alive acknowledgement.
 */
package com.taldalio.camera_streaming

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object MirrorConstant {
    const val HEADER_LENGTH = 10
    internal val KEEP_ALIVE_PERIOD_HALF: Duration = 500.toDuration(DurationUnit.MILLISECONDS)
    /**
     * Byte 0 is the low byte of the KeepAlive code, byte 1 is the code divided by 256, and byte 2
     * stays zero.
     */
    internal val ackWithQos = ByteArray(3) {
        when (it) {
            0 -> {
                ChannelCode.KeepAlive.code.toByte()
            }
            1 -> {
                (ChannelCode.KeepAlive.code / 256).toByte()
            }
            else -> 0
        }
    }
}
