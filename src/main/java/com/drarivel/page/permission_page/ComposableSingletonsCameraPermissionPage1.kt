/*
 * Supplies a single reusable RowScope label lambda for a confirm button, with text from the
 * ConfirmBtn string resource, a size of 15 scaled sp and colour s_2.e.
 */
package com.drarivel.page.permission_page

import R0.s_2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsCameraPermissionPage1 {
    // Button Text Content
    val confirmButtonContent: @Composable (RowScope.() -> Unit) =
        @Composable {
            // Because the lambda is a val on the object, the same lambda instance is passed on
            // every composition.
            Text(
                text = stringResource(R.string.ConfirmBtn),
                color = s_2.e,
                fontSize = scaledSp(15),
            )
        }
}
