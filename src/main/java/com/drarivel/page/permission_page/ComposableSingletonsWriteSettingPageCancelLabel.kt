package com.drarivel.page.permission_page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp

/**
 * The Cancel label uses Color.Black, while the Confirm and Next labels use Color.White, so it is
 * styled apart from them.
 */
internal val writeSettingCancelLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(
            R.string.CancelBtn
        ),
        color = Color.Black,
        fontSize = scaledSp(15)
    )
}
