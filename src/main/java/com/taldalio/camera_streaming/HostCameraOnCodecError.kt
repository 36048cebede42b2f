/*
 * Receives codec errors with their epoch and ignores them entirely.
 */
package com.taldalio.camera_streaming

import android.media.MediaCodec

@Suppress("UNUSED_PARAMETER")
suspend fun HostCamera.onCodecError(epoch: Long, codec: MediaCodec, e: MediaCodec.CodecException) {
    // No-op callback.
}
