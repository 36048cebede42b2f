package com.drarivel.page.permission_page

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.drarivel.page.component.custom.CenterTopAppBar

/**
 * The permission pages' top bar: the logo on the brand colour.
 */
@Composable
public fun NotificationPermissionTopBar() {
    CenterTopAppBar(
        title = { PermissionTopBarTitle() },
        backgroundColor = Color(4293263422 /* 0xFFE6003E */),
    )
}
