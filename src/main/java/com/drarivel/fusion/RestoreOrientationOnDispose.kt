/*
 * When a Compose DisposableEffect ends, sets the activity's requested orientation back to the
 * saved value. It falls back to unspecified when none was saved. A null activity makes dispose do
 * nothing.
 */
package com.drarivel.fusion

import android.app.Activity
import android.content.pm.ActivityInfo

import androidx.compose.runtime.DisposableEffectResult

class RestoreOrientationOnDispose(
    private val activity: Activity?,
    private val originalOrientation: Int?
) : DisposableEffectResult {
    override fun dispose() {
        activity?.requestedOrientation = originalOrientation ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}
