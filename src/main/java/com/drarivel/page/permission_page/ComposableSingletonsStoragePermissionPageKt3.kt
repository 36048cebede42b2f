/*
 * Draws a white confirm label at scaledSp(15), the same content as `lambda$1166816123` in
 * ComposableSingletonsNotificationPermissionPageKt.
 */
package com.drarivel.page.permission_page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp

@Suppress("UNUSED_PARAMETER")
internal object ComposableSingletonsStoragePermissionPageKt3 {
  @Composable
  operator fun invoke(RowScope: RowScope) {
    Text(stringResource(R.string.ConfirmBtn), color = Color.White, fontSize = scaledSp(15))
  }
}
