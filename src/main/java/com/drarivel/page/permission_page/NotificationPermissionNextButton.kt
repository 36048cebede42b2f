package com.drarivel.page.permission_page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp
import R0.s_2

/**
 * This matches lambda317598831 in text, colour and size. The RowScope receiver requires calling it
 * inside a Row.
 */
@Composable
public fun RowScope.NotificationPermissionNextButton() {
    Text(
        text = stringResource(R.string.NextBtn),
        color = s_2.e,
        fontSize = 15.scaledSp(),
    )
}
