package com.drarivel.page.home_page.device_page

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R

@Composable
internal fun DeviceMoreIcon() {
    // A null contentDescription marks the icon as decorative, so accessibility services skip it.
    // The tint is a fixed opaque color.
    Icon(
        painterResource(R.drawable.more_g_pressed),
        contentDescription = null,
        modifier = Modifier.width(18.dp).height(18.dp),
        tint = Color(0xFF868789)
    )
}
