/*
 * Draws a black cancel label at scaledSp(15) for a row-based button. It accepts a RowScope but
 * never uses it, and the suppression silences the warning about that.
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
internal object ComposableSingletonsStoragePermissionPageKt1 {
  /**
   * With invoke declared as an operator, callers can write
   * ComposableSingletonsStoragePermissionPageKt1(scope) as if calling a function.
   */
  @Composable
  operator fun invoke(RowScope: RowScope) {
    Text(stringResource(R.string.CancelBtn), color = Color.Black, fontSize = scaledSp(15))
  }
}
