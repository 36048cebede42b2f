/*
 * Derives a reportable DeviceOrientation from orientation state and recomputes the rotation bucket
 * from raw degrees. Uninitialised or unknown rotations fall back to DEFAULT_DEVICE_ORIENTATION.
 */
package com.taldalio.camera_streaming

import android.view.Surface

internal fun calcReportDeviceOrientation(orientation: DeviceOrientationInfo): DeviceOrientation {
    return when (orientation) {
        is DeviceOrientationUnInit -> DEFAULT_DEVICE_ORIENTATION
        is DeviceOrientation -> if (DeviceOrientationInfo.ROTATION_UNKNOWN == orientation.rotation)
            DEFAULT_DEVICE_ORIENTATION
        else
            orientation
    }
}

/**
 * Its raw degrees stay ROTATION_UNKNOWN because only the rotation is given.
 */
val DEFAULT_DEVICE_ORIENTATION = DeviceOrientation(Surface.ROTATION_0)

/**
 * Maps the raw sensor orientation in degrees to a Surface rotation constant.
 */
internal fun DeviceOrientation.rotation(): Int =
    when {
        (0..30).contains(orientation) || (330..359).contains(orientation) -> {
            Surface.ROTATION_0
        }

        (60..120).contains(orientation) -> {
            Surface.ROTATION_90
        }

        (150..210).contains(orientation) -> {
            Surface.ROTATION_180
        }

        (240..300).contains(orientation) -> {
            Surface.ROTATION_270
        }

        else -> {
            // Unlike the listener, gap degrees such as 45 return ROTATION_UNKNOWN here rather than
            // the previous rotation.
            DeviceOrientationInfo.ROTATION_UNKNOWN
        }
    }
