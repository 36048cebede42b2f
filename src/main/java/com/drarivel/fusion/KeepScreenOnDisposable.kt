package com.drarivel.fusion

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

/**
 * Clears the keep-screen-on flag of the current View when disposed
 */
class KeepScreenOnDisposable(private val currentView: View) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition, so the screen can time out again.
     */
    override fun dispose() {
        /**Dispose and set screen to normally dark*/
        currentView.keepScreenOn = false
    }
}
