/*
 * Draws a close button as a 36dp white circle with the close drawable centered in it, tinted with
 * a fixed color and described as "close" for accessibility.
 */
package com.taldalio.camera_streaming

import com.drarivel.fusion.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun CameraCloseIcon() {
    // The background comes before the padding, so the circle fills all 36dp, while 8dp of padding
    // on each side leaves 20dp for the icon.
    Box(
        modifier = Modifier
            .size(36.dp)
            .background(Color.White, CircleShape)
            .padding(8.dp),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(R.drawable.close),
            contentDescription = "close",
            tint = Color(0xFFE6003E)
        )
    }
}
