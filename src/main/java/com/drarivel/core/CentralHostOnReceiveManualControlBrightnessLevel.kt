/*
 * Reads the current screen_brightness system setting and passes double or half of it to
 * changeScreenBrightness.
 */
package com.drarivel.core

import android.provider.Settings
import timber.log.Timber

/**
 * Called when PC requests to adjust brightness level manually.
 */
suspend fun CentralHost.invokeManualControlBrightnessLevel(upOrDown: Int) {
    val screenBrightness = Settings.System.getInt(
        applicationContext.contentResolver,
        "screen_brightness"
    )
    // Only 0 means up and any other value means down: a reading of 100 gives 200 or 50, and
    // integer division turns 1 into 0.
    if (upOrDown == 0) {
        Timber.d("onReceiveManualControlBrightnessLevel: up")
        changeScreenBrightness(
            applicationContext,
            screenBrightness * 2
        )
    } else {
        Timber.d("onReceiveManualControlBrightnessLevel: down")
        changeScreenBrightness(
            applicationContext,
            screenBrightness / 2
        )
    }
}
