/*
 * Holds fixed composable lambdas for a permission screen: a top bar with a logo title, list items
 * for the app icon and welcome heading, a text block built from the BTPermit, BTPurpose,
 * LocationPermit and LocationPurpose strings, three button labels and an illustration. Each lambda
 * is a val on a singleton object, so it is created once and the same instance is handed to callers
 * on every composition. The receiver types decide where each lambda can be passed: LazyItemScope
 * items go into lazy list item slots, RowScope labels go into Row-based content slots, and plain
 * lambdas go anywhere. All text sizes go through scaledSp, and every string resolves through
 * stringResource when it composes.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R
import com.drarivel.page.component.custom.CenterTopAppBar
import com.drarivel.page.component.fix_font.scaledSp

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsBtPermissionPage {
    /**
     * The logo fills the Box width, and a null contentDescription leaves the image without an
     * accessibility label.
     */
    val topBarTitle: @Composable (() -> Unit) =
        @Composable {
            Box {
                Image(
                    painter = painterResource(R.drawable.logo),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }

    // TopBar Content
    val topBar: @Composable (() -> Unit) =
        @Composable {
            // topBarTitle is passed as a lambda, not invoked, so CenterTopAppBar decides where and
            // when the logo is composed inside the bar.
            CenterTopAppBar(
                title = topBarTitle,
                backgroundColor = Color(0xFFE6003E),
                contentColor = Color.DarkGray,
            )
        }

    val appIconItem: @Composable (LazyItemScope.() -> Unit) =
        @Composable {
            // The background is on the Box, and the Image inside fills the width, so the tinted
            // area spans the full width at the image's 120dp height.
            Box(modifier = Modifier.background(Color(0xFFF7F8F9))) {
                Image(
                    painter = painterResource(R.drawable.appicon_square),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().height(120.dp),
                )
            }
        }

    val welcomeTitleItem: @Composable (LazyItemScope.() -> Unit) =
        @Composable {
            // The Spacer and the Text are emitted as two separate nodes with no enclosing Column,
            // so their arrangement depends on the layout the item slot gives them.
            Spacer(modifier = Modifier.height(40.dp))
            Text(
                text = stringResource(R.string.WelcomeTitle),
                color = Color(0xFF212122),
                fontSize = scaledSp(22),
                fontWeight = FontWeight.ExtraBold,
            )
        }

    val btAndLocationPurpose: @Composable (() -> Unit) =
        @Composable {
            // There are two heading and explanation pairs with the same shape: an ExtraBold
            // centred heading, then a regular-weight explanation in another colour, all at 15
            // scaled sp.
            Column {
                Text(
                    text = stringResource(R.string.BTPermit),
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF71717A),
                    fontSize = scaledSp(15),
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                )
                // 10dp separates a heading from its explanation, while the larger 40dp gap below
                // separates the Bluetooth pair from the location pair.
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = stringResource(R.string.BTPurpose),
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF979797),
                    fontSize = scaledSp(15),
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(40.dp))
                Text(
                    text = stringResource(R.string.LocationPermit),
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF71717A),
                    fontSize = scaledSp(15),
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(10.dp))
                Text(
                    text = stringResource(R.string.LocationPurpose),
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFF979797),
                    fontSize = scaledSp(15),
                    textAlign = TextAlign.Center,
                )
            }
        }

    /**
     * Confirm and Next share Color.White while Cancel uses Color.Black, so changing one colour
     * affects more than one button.
     */
    val confirmLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            // The label text is read through stringResource at composition, so it follows the
            // current locale and configuration.
            Text(
                text = stringResource(R.string.ConfirmBtn),
                color = Color.White,
                fontSize = scaledSp(15),
            )
        }

    val cancelLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text(
                text = stringResource(R.string.CancelBtn),
                color = Color.Black,
                fontSize = scaledSp(15),
            )
        }

    /**
     * This label differs from confirmLabel only in its string resource.
     */
    val nextLabel: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text(
                text = stringResource(R.string.NextBtn),
                color = Color.White,
                fontSize = scaledSp(15),
            )
        }

    val bluetoothGpsImage: @Composable (() -> Unit) =
        @Composable {
            // The full-width Box gives the fixed 240x220dp image room for the centre alignment.
            Box(modifier = Modifier.fillMaxWidth()) {
                // Image defaults to ContentScale.Fit, so the drawable keeps its aspect ratio
                // inside the fixed 240x220dp bounds.
                Image(
                    painter = painterResource(R.drawable.bluetooth_gps),
                    contentDescription = null,
                    modifier = Modifier.width(240.dp).height(220.dp).align(Alignment.Center),
                )
            }
        }
}
