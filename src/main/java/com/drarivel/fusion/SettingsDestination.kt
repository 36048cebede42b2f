/*
 * Exposes the Settings page as a navigation destination, giving it the activity's preferences and
 * the log-sending callback. No navigation controller is passed to it.
 */
package com.drarivel.fusion

import android.net.Uri
import androidx.compose.runtime.Composable
import com.drarivel.page.home_page.settings_page.Settings
import D2.h_2
import X.j

internal class SettingsDestination(
    private val activity: PxigoMainActivity,
    private val onSendLog: (String?, Uri?, String, String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: j, entry: h_2) {
        // The preferences are read from the activity at composition time rather than stored, so
        // the page uses whatever instance the activity currently holds.
        val pref = activity.preferenceUtility
        Settings(pref = pref, onSendLog = onSendLog)
    }
}
