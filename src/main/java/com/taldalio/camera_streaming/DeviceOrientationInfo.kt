/*
 * Sealed root for orientation states; ROTATION_UNKNOWN marks a rotation not yet resolved.
 */
package com.taldalio.camera_streaming

sealed interface DeviceOrientationInfo {
    companion object {
        const val ROTATION_UNKNOWN = -1
    }
}
