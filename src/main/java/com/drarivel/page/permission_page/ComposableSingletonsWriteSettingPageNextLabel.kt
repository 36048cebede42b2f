/*
 * Gives the write-setting page's Next button label as a RowScope lambda, so it can fill a button's
 * content slot.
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
 * Matches the storage page's `lambda$987595407` in label and size, so a change here should be made
 * there too.
 */
internal val writeSettingNextLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(
            R.string.NextBtn
        ),
        color = Color.White,
        fontSize = scaledSp(15)
    )
}
