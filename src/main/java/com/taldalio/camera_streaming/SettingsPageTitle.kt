/*
 * Shows the fixed heading text "Settings page" in one Material3 Text.
 */
package com.taldalio.camera_streaming

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun SettingsPageTitle() {
    Text("Settings page")
}
