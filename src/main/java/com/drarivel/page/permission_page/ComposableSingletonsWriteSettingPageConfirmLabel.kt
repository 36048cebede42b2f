/*
 * Gives the write-setting page's Confirm button label as a RowScope lambda, so it can fill a
 * button's content slot.
 */
package com.drarivel.page.permission_page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp

/**
 * White text at scaledSp(15), while the Cancel label is black.
 */
internal val writeSettingConfirmLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(
            R.string.ConfirmBtn
        ),
        color = Color.White,
        fontSize = scaledSp(15)
    )
}
