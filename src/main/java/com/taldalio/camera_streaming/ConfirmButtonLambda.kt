/*
 * Row-scoped composable showing the label "Confirm"; its RowScope receiver fits a Material
 * button's content slot.
 */
package com.taldalio.camera_streaming

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val ConfirmButtonLambda: @Composable RowScope.() -> Unit = {
    Text("Confirm")
}
