/*
 * Draws the Cancel label in black at 15 scaledSp. As a RowScope extension, it can only be called
 * inside a Row's content lambda.
 */
package com.drarivel.page.permission_page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp
import androidx.compose.ui.graphics.Color

/**
 * The cancel label of the permission dialogs.
 */
@Composable
public fun RowScope.NotificationPermissionCancelButton() {
    Text(
        text = stringResource(R.string.CancelBtn),
        color = Color.Black,
        fontSize = 15.scaledSp(),
    )
}
