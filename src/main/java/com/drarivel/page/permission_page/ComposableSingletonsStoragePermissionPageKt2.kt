/*
 * Renders the storage-permission text block: a bold, centred title above a centred explanation,
 * with 10 dp between them. Both texts span the full width and use scaledSp(15). It has the same
 * layout as `lambda$542518844` in ComposableSingletonsNotificationPermissionPageKt, with the data
 * strings in place of the notification ones.
 */
package com.drarivel.page.permission_page

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp

internal object ComposableSingletonsStoragePermissionPageKt2 {
  @Composable
  operator fun invoke() {
    Column {
      // The full width is needed for TextAlign.Center to show any centring.
      Text(
        stringResource(R.string.DataPermit),
        Modifier.fillMaxWidth(),
        color = Color(0xFF71717A),
        fontSize = scaledSp(15),
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
      )
      // This gap is the same 10 dp used between the title and explanation on the notification
      // screen.
      Spacer(Modifier.height(10.dp))
      Text(
        stringResource(R.string.DataPurpose),
        Modifier.fillMaxWidth(),
        color = Color(0xFF979797),
        fontSize = scaledSp(15),
        textAlign = TextAlign.Center,
      )
    }
  }
}
