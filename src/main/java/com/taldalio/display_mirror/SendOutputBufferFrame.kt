/*
 * Sends one encoded MediaCodec output frame to the mirror connection, then reports the output
 * event on the callback's channel. Frames that are not end-of-stream are counted and sent as a
 * header plus a payload, with the header built in the shared headerBuffer.
 */
package com.taldalio.display_mirror

import android.media.MediaCodec

private suspend fun MirrorService.sendOutputBufferFrame(
    cb: MirrorService.MediaCodecCallback,
    codec: MediaCodec,
    index: Int,
    info: MediaCodec.BufferInfo,
) {
    if (!info.isFlagSet(MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
        frameCounter(true)
        runCatching {
            val outputBuffer = codec.getOutputBuffer(index) ?: return@runCatching
            outputBuffer.apply {
                // The payload window covers only this frame's bytes: with offset 16 and size 1000,
                // position is 16 and limit is 1016.
                position(info.offset)
                limit(info.offset + info.size)
            }
            headerBuffer.apply {
                // headerBuffer is reused for every frame, so it is cleared first and flipped after
                // writing, which lets the send read the header from its start.
                clear()
                initHeader(info)
                flip()
            }
            sendBuffer(
                cb.channel,
                cb.sio,
                listOf(headerBuffer, outputBuffer),
                "frame",
            )
        }
        // The output buffer goes back to the codec whether or not the frame was sent
        runCatching {
            codec.releaseOutputBuffer(index, false)
        }
    }
    // This event is sent for every buffer, including end-of-stream ones that skip the frame send.
    cb.channel.send(
        element = MMsgEMsg(
            EMsgOutput(
                codec,
                index,
                info,
            )
        )
    )
}
