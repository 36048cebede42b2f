/*
 * Delegates to frameCounter.count with false and returns its result.
 */
package com.taldalio.camera_streaming

internal suspend fun HostCamera.countFrames() =
    frameCounter.count(false)
