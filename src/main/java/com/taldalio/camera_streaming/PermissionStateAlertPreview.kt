/*
 * Wraps PermissionStateAlert() as a parameterless composable value, calling it with no arguments.
 */
package com.taldalio.camera_streaming

import androidx.compose.runtime.Composable

internal val PermissionStateAlertPreview: @Composable () -> Unit = {
    PermissionStateAlert()
}
