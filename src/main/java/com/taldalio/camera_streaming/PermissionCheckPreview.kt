/*
 * Wraps PermissionCheck() as a parameterless composable value, calling it with no arguments.
 */
package com.taldalio.camera_streaming

import androidx.compose.runtime.Composable

internal val PermissionCheckPreview: @Composable () -> Unit = {
    PermissionCheck()
}
