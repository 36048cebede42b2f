/*
 * Takes an encoder guard callback for an epoch and does nothing.
 */
package com.taldalio.camera_streaming

@Suppress("UNUSED_PARAMETER")
suspend fun HostCamera.encoderGuard(epoch: Long) {
    // No-op callback.
}
