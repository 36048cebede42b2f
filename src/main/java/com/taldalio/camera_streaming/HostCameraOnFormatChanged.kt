package com.taldalio.camera_streaming

import android.media.MediaFormat

/**
 * Only logs the new format with its epoch; nothing is reconfigured.
 */
suspend fun HostCamera.onFormatChanged(epoch: Long, format: MediaFormat) {
    c9.e_2.a.c("host-camera")
    c9.e_2.a.d("$epoch, format: $format")
}
