/*
 * Shows the mb_header_filehistory drawable as a white icon, labelled openDestination for
 * accessibility services.
 */
package com.drarivel.page.home_page

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R

@Composable
internal fun HomeOpenDestinationIcon() {
    // Width and height are both pinned to 24 dp, so the drawable scales to that square whatever
    // its intrinsic size.
    Icon(
        painterResource(R.drawable.mb_header_filehistory),
        contentDescription = "openDestination",
        modifier = Modifier.width(24.dp).height(24.dp),
        tint = Color.White
    )
}
