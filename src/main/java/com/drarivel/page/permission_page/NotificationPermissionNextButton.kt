package com.drarivel.page.permission_page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp
import androidx.compose.ui.graphics.Color

/**
 * The next label of the permission pages' grant buttons. The RowScope receiver requires calling it
 * inside a Row.
 */
@Composable
public fun RowScope.NotificationPermissionNextButton() {
    Text(
        text = stringResource(R.string.NextBtn),
        color = Color.White,
        fontSize = 15.scaledSp(),
    )
}
