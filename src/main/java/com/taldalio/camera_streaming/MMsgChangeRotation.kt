/*
 * Message carrying a DeviceOrientationInfo, and callers may omit the source string.
 */
package com.taldalio.camera_streaming

internal data class MMsgChangeRotation(
    val orientation: DeviceOrientationInfo,
    val source: String = ""
) : MMsg
