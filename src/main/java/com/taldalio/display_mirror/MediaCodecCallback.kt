/*
 * Adapts MediaCodec's asynchronous callback to three lambdas, for output buffers, errors and
 * format changes, each defaulting to a no-op, while input buffer events are dropped. Each instance
 * takes an id from a counter shared by all instances, and equality and hashing rest on that id.
 */
package com.taldalio.display_mirror


import android.media.MediaCodec
import android.media.MediaCodec.BufferInfo
import android.media.MediaCodec.Callback
import android.media.MediaFormat

import java.util.concurrent.atomic.AtomicInteger

class MediaCodecCallback(
    private val handlerOutputBufferAvailable: (MediaCodec, Int, BufferInfo) -> Unit = { _, _, _ -> },
    private val handlerError: (MediaCodec, MediaCodec.CodecException) -> Unit = { _, _ -> },
    private val handlerOutputFormatChanged: (MediaCodec, MediaFormat) -> Unit = { _, _ -> },
) : Callback() {
    companion object {
        private val _objectId: AtomicInteger = AtomicInteger(0)
    }

    // Ids start at 1 and rise by one per instance, even across threads, so two instances compare
    // equal only when they are the same object.
    private val objectId: Int = _objectId.incrementAndGet()


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != MediaCodecCallback::class.java) return false
        return objectId == (other as MediaCodecCallback).objectId
    }

    override fun hashCode(): Int = objectId

    override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
        handlerError(codec, e)
    }

    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
        // no-op
    }

    override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: BufferInfo) {
        handlerOutputBufferAvailable(codec, index, info)
    }

    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
        handlerOutputFormatChanged(codec, format)
    }
}
