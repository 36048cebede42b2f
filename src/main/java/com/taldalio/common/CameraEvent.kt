/*
 * A shared Parcelable supertype for camera events, with the Bundle key string used to store one.
 */
package com.taldalio.common

import android.os.Parcelable

interface CameraEvent : Parcelable {
    companion object {
        /**
        * The BundleKey for the cameraEvent
        */
        const val BUNDLE_KEY_CAMERA_EVENT = "com.taldalio.common.BUNDLE_KEY_CAMERA_EVENT"
    }
}
