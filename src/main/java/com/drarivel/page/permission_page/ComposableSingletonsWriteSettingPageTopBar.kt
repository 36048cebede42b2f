package com.drarivel.page.permission_page

import com.drarivel.page.component.custom.CenterTopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The bar color matches the storage page bar. The title is the permission pages' logo title
 * (PermissionTopBarTitle).
 */
internal val writeSettingTopBar: @Composable () -> Unit = {
    CenterTopAppBar(
        title = { PermissionTopBarTitle() },
        backgroundColor = Color(0xFFE6003E),
        contentColor = Color.DarkGray
    )
}
