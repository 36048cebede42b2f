/*
 * Watches the system auto-rotate setting and hands its on/off state to a callback. After
 * registerObserver, each change to that setting runs onChange, which rereads the value and passes
 * it to onAutoRotateChanged until unregisterObserver is called.
 */
package com.taldalio.camera_streaming

import timber.log.Timber
import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings

class AutoRotateToggleObserver(
    handler: Handler,
    private val context: Context,
    private val onAutoRotateChanged: (Boolean) -> Unit
) : ContentObserver(handler) {

    companion object {
        fun isAutoRotateEnabled(context: Context): Boolean {
            // An absent setting defaults to 0, so only a stored 1 counts as enabled.
            return Settings.System.getInt(
                context.contentResolver,
                Settings.System.ACCELEROMETER_ROTATION,
                0
            ) == 1
        }
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val isEnabled = isAutoRotateEnabled(context)
        Timber.tag("AutoRotateObserver")
        Timber.d("isAutoRotateOn: $isEnabled")

        onAutoRotateChanged.invoke(isEnabled)
    }

    fun registerObserver() {
        // Passing false watches only this exact setting URI, not URIs beneath it.
        context.contentResolver.registerContentObserver(
            Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
            false,
            this
        )
    }

    fun unregisterObserver() {
        context.contentResolver.unregisterContentObserver(this)
    }
}
