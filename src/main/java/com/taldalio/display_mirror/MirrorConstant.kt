/*
 * Holds the shared mirroring constants: keep-alive timing, command headers, header length, and the
 * encoder bit rate and frame rate.
 */
package com.taldalio.display_mirror

import kotlin.time.Duration.Companion.milliseconds

import com.taldalio.common.ChannelCode

internal object MirrorConstant {
    internal val KEEP_ALIVE_PERIOD_HALF = 500.milliseconds

    internal val COMMAND_TCP_CONNECTION_HEADER = byteArrayOf(0x55, 0x79, 0x84.toByte(), 0x65)

    internal val COMMAND_VIDEO_STREAMING: ByteArray =
        byteArrayOf(0x21, 0x00, 0x00, 0x00)

    /** Header length. House keeping data total bytes. */
    internal const val HEADER_LENGTH: Int = 10
    /**
     * Puts the keep-alive channel code low byte first, then code / 256, then a zero; a code of 300
     * would give 44, 1, 0.
     */
    internal val ackWithQos =
        byteArrayOf(ChannelCode.KeepAlive.code.toByte(), ((ChannelCode.KeepAlive.code / 256).toByte()), 0)

    internal const val BIT_RATE = 2_000_000
    internal const val FRAME_RATE = 30
}
