/*
 * Holds the storage permission page's composable lambdas as fields of one object, so each lambda
 * is created once and the same instance is passed on every recomposition. `lambda$281358583`
 * builds the top app bar and uses `lambda$-328342224` as its title. The LazyItemScope lambdas
 * supply items for a lazy list: an icon header, a welcome heading, and two more taken from other
 * declarations. `lambda$-1199442310` is likewise taken from elsewhere, and `lambda$987595407` is a
 * button row label.
 */
package com.drarivel.page.permission_page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R
import com.drarivel.page.component.custom.CenterTopAppBar
import com.drarivel.page.component.fix_font.scaledSp

// Composable lambdas shared by the storage permission page.
internal object ComposableSingletonsStoragePermissionPage {
    /**
     * Logo content for the top bar's title slot, read when the bar composes.
     */
    internal val `lambda$-328342224`: @Composable () -> Unit = {
        androidx.compose.foundation.layout.Box(
            contentAlignment = K0.b_2.e
        ) {
            // A null contentDescription marks the logo as decorative for accessibility services.
            androidx.compose.foundation.Image(
                painter = painterResource(R.drawable.logo),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(fraction = 1.0f)
            )
        }
    }
    /**
     * The bar uses the same opaque red as writeSettingTopBar.
     */
    internal val `lambda$281358583`: @Composable () -> Unit = {
        CenterTopAppBar(
            title = `lambda$-328342224`,
            backgroundColor = Color(0xFFE6003E),
            contentColor = R0.s_2.c
        )
    }
    /**
     * Header item: the icon has a fixed 120dp height and full width over a light gray rectangle.
     */
    internal val `lambda$-833049754`: @Composable LazyItemScope.() -> Unit = {
        androidx.compose.foundation.layout.Box(
            modifier = Modifier
                .background(
                    Color(0xFFF7F8F9),
                    RectangleShape
                ),
            contentAlignment = K0.b_2.e
        ) {
            // Full width with a fixed height, so the painter is scaled to fit that box.
            androidx.compose.foundation.Image(
                painter = painterResource(R.drawable.appicon_square),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth(fraction = 1.0f)
                    .height(height = 120.dp)
            )
        }
    }
    /**
     * The 40dp spacer adds room above the welcome heading, which is sized with scaledSp(22) rather
     * than a plain sp value.
     */
    internal val `lambda$1189680157`: @Composable LazyItemScope.() -> Unit = {
        androidx.compose.foundation.layout.Spacer(
            modifier = Modifier.height(
                height = 40.dp
            )
        )
        androidx.compose.material3.Text(
            text = stringResource(R.string.WelcomeTitle),
            color = Color(0xFF212122),
            fontSize = scaledSp(22),
            fontWeight = w1.k.W
        )
    }
    /**
     * Assigned from ComposableSingletonsStoragePermissionPage3, which must match the LazyItemScope
     * composable type.
     */
    internal val `lambda$-1709003143`: @Composable LazyItemScope.() -> kotlin.Unit =
        ComposableSingletonsStoragePermissionPage3
    /**
     * Taken from ComposableSingletonsStoragePermissionPage1, with the same receiver type as the
     * item above.
     */
    internal val `lambda$-1080097246`: @Composable LazyItemScope.() -> kotlin.Unit =
        ComposableSingletonsStoragePermissionPage1
    /**
     * Taken from ComposableSingletonsStoragePermissionPage2, with no receiver.
     */
    internal val `lambda$-1199442310`: @Composable () -> kotlin.Unit =
        ComposableSingletonsStoragePermissionPage2
    /**
     * This has the same label, color and size as writeSettingNextLabel. Keep the
     * two in step.
     */
    internal val `lambda$987595407`: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(
            text = stringResource(R.string.NextBtn),
            color = R0.s_2.e,
            fontSize = scaledSp(15)
        )
    }
}
