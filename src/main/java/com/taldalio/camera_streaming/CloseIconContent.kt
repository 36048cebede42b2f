/*
 * Draws the close drawable as an icon inside a 36dp box. The background comes before the padding
 * in the modifier chain, so the fill covers the full 36dp. The 8dp padding on each side leaves 36
 * − 16 = 20dp for the icon.
 */
package com.taldalio.camera_streaming

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import n1.a_2

// Close icon on a 36dp background, tinted with the go colour
internal val CloseIconContent: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .size(36.dp)
            .background(
                color = R0.s_2.e,
                shape = k0.e_2.a
            )
            .padding(8.dp),
        contentAlignment = K0.b_2.W
    ) {
        // Screen readers announce "close" as the description. The tint is read from
        // R.color.go_color using the Context current at composition.
        Icon(
            painter = painterResource(id = R.drawable.close),
            contentDescription = "close",
            tint = a_2.a.a(LocalContext.current, R.color.go_color)
        )
    }
}
