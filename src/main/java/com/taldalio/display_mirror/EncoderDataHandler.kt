/*
 * Callable wrapper that forwards each encoder output (buffer info, bytes and timestamp) to the
 * host mirror's handleData.
 */
package com.taldalio.display_mirror

import android.media.MediaCodec
import java.nio.ByteBuffer
import kotlin.time.Duration

internal class EncoderDataHandler(private val host: HostMirror) {

    suspend operator fun invoke(
        info: MediaCodec.BufferInfo,
        buffer: ByteBuffer,
        timestamp: Duration,
    ) = host.handleData(info, buffer, timestamp)

}
