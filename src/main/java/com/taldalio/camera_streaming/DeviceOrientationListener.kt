/*
 * Turns orientation sensor degrees into DeviceOrientation values and publishes them through
 * LiveData. The sensor runs only while the LiveData has active observers, through onActive and
 * onInactive. Degrees near 0, 90, 180 or 270 map to a Surface rotation. Degrees in the gaps
 * between these buckets keep the last published value, so the rotation does not flicker at the
 * boundaries. A value is posted only when it differs from the current one.
 */
package com.taldalio.camera_streaming

import android.content.Context
import android.view.OrientationEventListener
import android.view.Surface
import androidx.lifecycle.LiveData
import timber.log.Timber

class DeviceOrientationListener(
    context: Context,
    initValue: DeviceOrientationInfo = DeviceOrientationUnInit,
    debug: Boolean = false
): LiveData<DeviceOrientationInfo>(initValue) {
    private val listener: OrientationEventListener

    init {
        // The listener is built on the application context, so it never holds the passed context
        // itself.
        listener = object : OrientationEventListener(context.applicationContext) {
            override fun onOrientationChanged(orientation: Int) {
                // Each bucket is ±30 degrees around a right angle, so 45 falls into the else case.
                // So does OrientationEventListener's -1, reported while the device lies flat.
                val info: DeviceOrientationInfo = when {
                    (0..30).contains(orientation) || (330..359).contains(orientation) -> {
                        DeviceOrientation(Surface.ROTATION_0, orientation)
                    }

                    (60..120).contains(orientation) -> {
                        DeviceOrientation(Surface.ROTATION_90, orientation)
                    }

                    (150..210).contains(orientation) -> {
                        DeviceOrientation(Surface.ROTATION_180, orientation)
                    }

                    (240..300).contains(orientation) -> {
                        DeviceOrientation(Surface.ROTATION_270, orientation)
                    }
                    else -> {
                        // Before any bucket has matched, a gap reading yields ROTATION_UNKNOWN
                        // with its raw degrees. After that, the current value is reused unchanged,
                        // so 45 following 20 keeps (ROTATION_0, 20).
                        if (value is DeviceOrientationUnInit) {
                            DeviceOrientation(DeviceOrientationInfo.ROTATION_UNKNOWN, orientation)
                        } else {
                            value!!
                        }
                    }
                }

                // Data class equality also compares the raw degrees, so 10 then 11 posts twice
                // within the same bucket.
                val isUpdate = !info.equals(value)
                if (debug) {
                    Timber.tag(TAG)
                    Timber.d("orientation $orientation, [$info, $value], update: $isUpdate")
                }
                if (isUpdate) {
                    postValue(info)
                }
            }
        }
    }

    override fun onActive() {
        listener.enable()
    }

    override fun onInactive() {
        listener.disable()
    }

    companion object {
        private const val TAG = "orientation"
    }
}
