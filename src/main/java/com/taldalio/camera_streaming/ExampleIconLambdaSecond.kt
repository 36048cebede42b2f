/*
 * Renders the same Icon as ExampleIconLambdaFirst: g_2.d() with the accessibility label "Example
 * Icon".
 */
package com.taldalio.camera_streaming

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import S3.g_2

internal val ExampleIconLambdaSecond: @Composable () -> Unit = {
    Icon(g_2.d(), contentDescription = "Example Icon")
}
