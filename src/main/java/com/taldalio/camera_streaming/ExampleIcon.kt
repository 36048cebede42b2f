/*
 * Draws a Material3 Icon from h4_2.a(), described as "Example Icon".
 */
package com.taldalio.camera_streaming

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import Y3.h4_2

@Composable
fun ExampleIcon() {
    Icon(h4_2.a(), "Example Icon")
}
