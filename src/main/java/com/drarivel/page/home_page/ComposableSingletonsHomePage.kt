/*
 * Holds composable lambdas as top-level values, so callers can pass one shared instance as a slot
 * instead of writing a new lambda at each call site. Every icon here draws a drawable resource
 * tinted white and carries a fixed content description for screen readers, while the two
 * card-content lambdas draw nothing.
 */
package com.drarivel.page.home_page

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R

/**
 * With no size modifier, Icon picks its size from the painter, unlike openDestinationIcon, which
 * fixes 24 by 24 dp.
 */
internal val backIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.mb_header_back),
        contentDescription = "backIcon",
        tint = Color.White
    )
}

/**
 * Setting width and height to 24 dp each gives a square box whatever the drawable's own size.
 */
internal val openDestinationIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.mb_header_filehistory),
        contentDescription = "openDestination",
        modifier = Modifier.width(24.dp).height(24.dp),
        tint = Color.White
    )
}

/**
 * Same icon, description and tint as backIcon.
 */
internal val deviceBackIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.mb_header_back),
        contentDescription = "backIcon",
        tint = Color.White
    )
}

/**
 * Sized 24 by 24 dp like openDestinationIcon.
 */
internal val settingsIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.setting_off),
        contentDescription = "Settings",
        modifier = Modifier.width(24.dp).height(24.dp),
        tint = Color.White
    )
}

// Empty card content.
internal val deviceCardContent: @Composable ColumnScope.() -> Unit = {}

// Empty card content.
internal val settingsCardContent: @Composable ColumnScope.() -> Unit = {}
