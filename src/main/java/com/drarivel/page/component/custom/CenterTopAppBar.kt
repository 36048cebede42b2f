/*
 * Wraps Material 3's CenterAlignedTopAppBar so that a page passes two plain colours instead of
 * building a colours object.
 */
package com.drarivel.page.component.custom

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * The pages' top bar: a centred title on the brand colour, with an optional navigation icon and
 * actions, all drawn in contentColor.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CenterTopAppBar(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    backgroundColor: Color = Color(0xFFE6003E),
    contentColor: Color = Color.White,
) {
    // backgroundColor fills the bar, while contentColor goes to the title, the navigation icon and
    // the action icons alike, so one argument recolours everything drawn on the bar.
    CenterAlignedTopAppBar(
        title = title,
        modifier = modifier,
        navigationIcon = navigationIcon,
        actions = actions,
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = backgroundColor,
            titleContentColor = contentColor,
            navigationIconContentColor = contentColor,
            actionIconContentColor = contentColor,
        ),
    )
}
