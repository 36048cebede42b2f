/*
 * Receives input-buffer-ready notices for an epoch and does nothing.
 */
package com.taldalio.camera_streaming

import android.media.MediaCodec

@Suppress("UNUSED_PARAMETER")
suspend fun HostCamera.onInputBuffer(epoch: Long, codec: MediaCodec, index: Int) {
    // No-op callback.
}
