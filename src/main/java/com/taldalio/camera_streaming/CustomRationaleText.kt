/*
 * Shows the fixed placeholder text "custom rationale" in one Material3 Text.
 */
package com.taldalio.camera_streaming

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun CustomRationaleText() {
    Text("custom rationale")
}
