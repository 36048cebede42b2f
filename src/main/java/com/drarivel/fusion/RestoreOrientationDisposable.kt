/*
 * Compose effect cleanup that, on dispose, restores the saved screen orientation and shows the
 * system bars again.
 */
package com.drarivel.fusion

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult

class RestoreOrientationDisposable(
    val activity: Activity?,
    val original: Int?,
    val mainActivity: PxigoMainActivity
) : DisposableEffectResult {
    override fun dispose() {
        // A null original falls back to SCREEN_ORIENTATION_UNSPECIFIED; a null activity skips this
        // step, but the system bars are still shown.
        activity?.requestedOrientation = original ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        mainActivity.showSystemBars()
        //Dispose and set to original orientation
    }
}
