/*
 * Shows an Icon built from g_2.d(), which accessibility services announce as "Example Icon".
 */
package com.taldalio.camera_streaming

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import S3.g_2

internal val ExampleIconLambdaFirst: @Composable () -> Unit = {
    Icon(g_2.d(), contentDescription = "Example Icon")
}
