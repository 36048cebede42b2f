package com.drarivel.page.permission_page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp
import R0.s_2

/**
 * This uses the same text, colour and size as lambda1216884842. Change both together to keep the
 * cancel labels alike.
 */
@Composable
public fun RowScope.NotificationPermissionCancelButton() {
    Text(
        text = stringResource(R.string.CancelBtn),
        color = s_2.b,
        fontSize = 15.scaledSp(),
    )
}
