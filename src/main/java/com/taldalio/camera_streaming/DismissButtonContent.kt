package com.taldalio.camera_streaming

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Content of the dismiss button on the alert
internal val DismissButtonContent: @Composable RowScope.() -> Unit = {
    Text("Dismiss")
}
