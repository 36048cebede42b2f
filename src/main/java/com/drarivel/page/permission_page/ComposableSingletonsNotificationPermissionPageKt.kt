/*
 * Holds composable content blocks as stored lambda values for a notification-permission screen.
 * The blocks are a full-width logo image, a square app icon drawn 120 dp tall over a background
 * colour, a white confirm label, and a centred bold title above a plain explanation text. Four
 * other values only forward to ComposableSingletonsNotificationPermissionPageKt1 through Kt4,
 * passing their receiver scope along where they have one. Each value is built once with the
 * object, so every caller reads the same lambda instance.
 */
package com.drarivel.page.permission_page

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp

@Suppress("ktlint:standard:property-naming")
object ComposableSingletonsNotificationPermissionPageKt {
  internal val `lambda$591901042`: @Composable () -> Unit = {
    Box {
      // A null content description marks the logo as decorative, so accessibility services do not
      // announce it.
      Image(painterResource(R.drawable.logo), null, Modifier.fillMaxWidth())
    }
  }
  internal val `lambda$-989581191`: @Composable () -> Unit = {
    ComposableSingletonsNotificationPermissionPageKt4()
  }
  internal val `lambda$1932569640`: @Composable LazyItemScope.() -> Unit = {
    Box(Modifier.background(Color(0xFFF7F8F9))) {
      // The image is held to the full width and a fixed 120 dp height, and the default Fit scaling
      // keeps its aspect ratio inside that area.
      Image(painterResource(R.drawable.appicon_square), null, Modifier.fillMaxWidth().height(120.dp))
    }
  }
  /**
   * `this` is the LazyItemScope receiver, handed on unchanged.
   */
  internal val `lambda$-807740385`: @Composable LazyItemScope.() -> Unit = {
    ComposableSingletonsNotificationPermissionPageKt3(this)
  }
  /**
   * The font size comes from scaledSp(15) rather than a plain sp literal, matching the other
   * labels here.
   */
  internal val `lambda$1166816123`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.ConfirmBtn), color = Color.White, fontSize = scaledSp(15))
  }
  internal val `lambda$-1010709532`: @Composable RowScope.() -> Unit = {
    ComposableSingletonsNotificationPermissionPageKt1(this)
  }
  internal val `lambda$542518844`: @Composable () -> Unit = {
    Column {
      // fillMaxWidth is what makes TextAlign.Center visible, because a wrap-content Text has no
      // spare width to centre within.
      Text(
        stringResource(R.string.NotificationPermit),
        Modifier.fillMaxWidth(),
        color = Color(0xFF71717A),
        fontSize = scaledSp(15),
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
      )
      // A fixed 10 dp gap separates the bold title from the explanation.
      Spacer(Modifier.height(10.dp))
      Text(
        stringResource(R.string.NotificationPurpose),
        Modifier.fillMaxWidth(),
        color = Color(0xFF979797),
        fontSize = scaledSp(15),
        textAlign = TextAlign.Center,
      )
    }
  }
  /**
   * Forwards the LazyItemScope receiver to Kt2.
   */
  internal val `lambda$-176856047`: @Composable LazyItemScope.() -> Unit = {
    ComposableSingletonsNotificationPermissionPageKt2(this)
  }
}
