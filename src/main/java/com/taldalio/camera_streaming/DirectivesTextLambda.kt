/*
 * Parameterless composable value that renders the fixed label "directives" as Text.
 */
package com.taldalio.camera_streaming

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val DirectivesTextLambda: @Composable () -> Unit = {
    Text("directives")
}
