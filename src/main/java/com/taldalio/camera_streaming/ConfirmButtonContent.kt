package com.taldalio.camera_streaming

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Content of the confirm button on the alert
internal val ConfirmButtonContent: @Composable RowScope.() -> Unit = {
    Text("Confirm")
}
