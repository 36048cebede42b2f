package com.drarivel.page.permission_page

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.drarivel.page.component.custom.CenterTopAppBar
import R0.s_2

/**
 * The title comes from NotificationPermissionPageComposables, and the colours match the camera
 * page's top bar.
 */
@Composable
public fun NotificationPermissionTopBar() {
    CenterTopAppBar(
        title = NotificationPermissionPageComposables.lambda591901042,
        backgroundColor = Color(4293263422 /* 0xFFE6003E */),
        contentColor = s_2.c
    )
}
