/*
 * Shows the setting_off drawable as a white icon, labelled Settings for accessibility services.
 */
package com.drarivel.page.home_page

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
internal fun HomeSettingsIcon() {
    // The white tint replaces the drawable's own colors, and the 24 dp width and height fix its
    // size.
    Icon(
        painterResource(R.drawable.setting_off),
        contentDescription = "Settings",
        modifier = Modifier.width(24.dp).height(24.dp),
        tint = Color.White
    )
}
