/*
 * Provides the two label contents for a privacy-policy agree/disagree button pair: white agree
 * text and black disagree text, both sized with scaledSp(15). They are stored once as RowScope
 * lambdas.
 */
package com.drarivel.page.permission_page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp

@Suppress("ktlint:standard:property-naming")
object ComposableSingletonsPrivacyPolicyPageKt {
  internal val agreeLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.PrivacyAgree), color = Color.White, fontSize = scaledSp(15))
  }
  internal val disagreeLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.PrivacyNotAgree), color = Color.Black, fontSize = scaledSp(15))
  }
}
