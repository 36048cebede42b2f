/*
 * Adapts MediaCodec's asynchronous callback into four caller-supplied lambdas, one per event, and
 * each defaults to a no-op so callers pass only the events they handle. Every instance takes its
 * own id from a shared atomic counter. Equality and hashing use that id alone, so two callbacks
 * built from the same lambdas are still unequal.
 */
package com.taldalio.camera_streaming

import android.media.MediaCodec
import android.media.MediaFormat
import java.util.concurrent.atomic.AtomicInteger

class MediaCodecCallback(private val handlerInputBufferAvailable: (MediaCodec, Int) -> Unit = Companion::defaultInputBufferAvailable,
                         private val handlerOutputBufferAvailable: (MediaCodec, Int, MediaCodec.BufferInfo) -> Unit = Companion::defaultOutputBufferAvailable,
                         private val handlerError: (MediaCodec, MediaCodec.CodecException) -> Unit = Companion::defaultError,
                         private val handlerOutputFormatChanged: (MediaCodec, MediaFormat) -> Unit = Companion::defaultOutputFormatChanged
): MediaCodec.Callback() {
    companion object {
        /* static fields and functions */
        private fun defaultInputBufferAvailable(codec: MediaCodec, index: Int) {}
        private fun defaultOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {}
        private fun defaultError(codec: MediaCodec, exception: MediaCodec.CodecException) {}
        private fun defaultOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {}

        /**
         * Shared by all instances; incrementAndGet makes the first id 1 and keeps ids unique even
         * when callbacks are created on several threads.
         */
        private val _objectId = AtomicInteger(0)
    }

    /* class fields */
    private val objectId = _objectId.incrementAndGet()


    /* override functions */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null or a subclass instance is never equal, because the runtime classes must match
        // before the ids are compared.
        if (javaClass != other?.javaClass) return false

        other as MediaCodecCallback

        if (objectId != other.objectId) return false

        return true
    }

    override fun hashCode(): Int {
        return objectId
    }

    /**
     * Each override passes its arguments through unchanged to the matching stored lambda and
     * returns that lambda's Unit result.
     */
    override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) = handlerError(codec, e)
    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) = handlerInputBufferAvailable(codec, index)
    override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) = handlerOutputBufferAvailable(codec, index, info)
    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) = handlerOutputFormatChanged(codec, format)
}
