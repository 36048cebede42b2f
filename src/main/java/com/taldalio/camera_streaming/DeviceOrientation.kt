/*
 * Holds a Surface rotation and raw degrees, both defaulting to ROTATION_UNKNOWN.
 */
package com.taldalio.camera_streaming

data class DeviceOrientation(
    val rotation: Int = DeviceOrientationInfo.ROTATION_UNKNOWN,
    val orientation: Int = DeviceOrientationInfo.ROTATION_UNKNOWN
): DeviceOrientationInfo
