/*
 * Sends each non-final encoded buffer as a header plus payload, returns it to the codec, and
 * always posts an output message to the callback's channel.
 */
package com.taldalio.camera_streaming

import android.media.MediaCodec

// Sends one encoded frame (header + payload) and hands the buffer back to the codec.
suspend fun CameraService.sendOutputBuffer(
    callback: CameraService.MediaCodecCallback,
    codec: MediaCodec,
    index: Int,
    info: MediaCodec.BufferInfo
) {
    if (info.isFlagSet(MediaCodec.BUFFER_FLAG_END_OF_STREAM).not()) {
        kotlin.runCatching {
            val bufferBody = codec.getOutputBuffer(index)
            if (bufferBody != null) {
                // Narrows the buffer to its valid bytes: offset 4 and size 100 give bytes 4 to
                // 103.
                bufferBody.position(info.offset)
                bufferBody.limit(info.offset + info.size)
                headerBuffer.clear()
                initHeader(headerBuffer, info)
                headerBuffer.flip()
                sendBuffer(
                    callback.channel,
                    callback.sio,
                    listOf(headerBuffer, bufferBody),
                    "frame",
                )
            }
        }
        // This release has its own runCatching, so it still runs after a failed send.
        runCatching { codec.releaseOutputBuffer(index, false) }
    }
    callback.channel.send(MMsgEMsg(EMsgOutput(codec, index, info)))
}
