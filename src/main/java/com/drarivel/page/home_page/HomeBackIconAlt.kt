/*
 * Shows the mb_header_back drawable as a white-tinted icon.
 */
package com.drarivel.page.home_page

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.drarivel.fusion.R

@Composable
internal fun HomeBackIconAlt() {
    // Without a size modifier, the drawable's intrinsic size sets how large it draws.
    Icon(
        painterResource(R.drawable.mb_header_back),
        contentDescription = "backIcon",
        tint = Color.White
    )
}
