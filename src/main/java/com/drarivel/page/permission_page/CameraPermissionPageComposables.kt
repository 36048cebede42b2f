/*
 * Holds the camera permission page's Compose content as lambdas stored in one object, so each
 * lambda is built once when the object initialises and every caller gets that same instance. The
 * top-bar lambda passes the logo lambda in as its title slot. The LazyItemScope lambdas can only
 * run as lazy list item content, and the RowScope ones only inside a Row, such as button content.
 * None keeps state: each reads only resources and fixed colours.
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R
import com.drarivel.page.component.custom.CenterTopAppBar
import com.drarivel.page.component.fix_font.scaledSp
import K0.b_2
import R0.s_2
import e0.k

internal object CameraPermissionPageComposables {
    val lambda1427346830: @Composable (() -> Unit) =
        @Composable {
        Box(contentAlignment = b_2.e){ 

            Image(
                   painter = painterResource(R.drawable.logo),
                   contentDescription = null,
                   modifier = Modifier.fillMaxWidth(1f),
               )

        }
    }
    /**
     * Passes lambda1427346830 without calling it, so CenterTopAppBar decides where the logo is
     * composed; the Long is a packed ARGB colour, 0xFFE6003E, with full alpha.
     */
    val lambda698221575: @Composable (() -> Unit) =
        @Composable {

        CenterTopAppBar(
            title = lambda1427346830,
            backgroundColor = Color(4293263422 /* 0xFFE6003E */),
            contentColor = s_2.c
        )
    }
    val lambda1910553048: @Composable (LazyItemScope.() -> Unit) =
        @Composable {
            // The background is set on the Box rather than the Image, so the light grey covers the
            // box's whole area behind the 120dp image.
            Box(modifier = Modifier.background(Color(4294441209 /* 0xFFF7F8F9 */)), contentAlignment = b_2.e){
                Image(
                    painter = painterResource(R.drawable.appicon_square),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(1f).height(120.dp),
                )
            }
    }
    val lambda1313894559: @Composable (LazyItemScope.() -> Unit) =
        @Composable {

        Spacer(Modifier.height(40.dp))
        Text(
            text = stringResource(R.string.WelcomeTitle),
            color = Color(4280361250 /* 0xFF212122 */),
            fontSize = 22.scaledSp(),
            fontWeight = w1.k.W,
        )
    }
    /**
     * Row content that composes only CameraPermissionPage1.
     */
    val lambda1227754943: @Composable (RowScope.() -> Unit) =
        @Composable {

        CameraPermissionPage1()
    }
    /**
     * Unlike NotificationPermissionCancelButton, which uses Color.Black, this label takes its
     * colour from s_2.b.
     */
    val lambda1216884842: @Composable (RowScope.() -> Unit) =
        @Composable {

        Text(
            text = stringResource(R.string.CancelBtn),
            color = s_2.b,
            fontSize = 15.scaledSp(),
        )
    }
    val lambda737805118: @Composable (() -> Unit) =
        @Composable {

        // Both Texts fill the width, so TextAlign.Center centres each line across the full column
        // rather than within the text's own width; the 10dp spacer separates the heading from the
        // purpose text.
        Column(
            verticalArrangement = k.c,
            horizontalAlignment = b_2.e0
        ) {
            Text(
                text = stringResource(R.string.CameraPermit),
                modifier = Modifier.fillMaxWidth(1f),
                color = Color(4285624698 /* 0xFF71717A */),
                fontSize = 15.scaledSp(),
                fontWeight = w1.k.W,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(10.dp))
            Text(
                text = stringResource(R.string.CameraPurpose),
                modifier = Modifier.fillMaxWidth(1f),
                color = Color(4288124823 /* 0xFF979797 */),
                fontSize = 15.scaledSp(),
                textAlign = TextAlign.Center
            )
        }
    }
    /**
     * Matches the Cancel label's 15 scaledSp size, but takes its colour from s_2.e.
     */
    val lambda317598831: @Composable (RowScope.() -> Unit) =
        @Composable {

        Text(
            text = stringResource(R.string.NextBtn),
            color = s_2.e,
            fontSize = 15.scaledSp(),
        )
    }
}
