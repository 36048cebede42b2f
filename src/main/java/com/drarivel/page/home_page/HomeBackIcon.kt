package com.drarivel.page.home_page

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.drarivel.fusion.R

/**
 * No size modifier, so the icon keeps the drawable's intrinsic size and is tinted white.
 */
@Composable
internal fun HomeBackIcon() {
    Icon(
        painterResource(R.drawable.mb_header_back),
        contentDescription = "backIcon",
        tint = Color.White
    )
}
