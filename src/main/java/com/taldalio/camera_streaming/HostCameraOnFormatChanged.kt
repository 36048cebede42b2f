/*
 * Logs each codec format change with its epoch at debug level.
 */
package com.taldalio.camera_streaming

import timber.log.Timber
import android.media.MediaFormat

suspend fun HostCamera.onFormatChanged(epoch: Long, format: MediaFormat) {
    Timber.tag("host-camera")
    Timber.d("$epoch, format: $format")
}
