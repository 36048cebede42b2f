/*
 * Shows "Confirm" text; as a RowScope extension it can only be called inside row content.
 */
package com.taldalio.camera_streaming

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.PermissionConfirmLabel() {
    Text("Confirm")
}
