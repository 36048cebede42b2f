/*
 * Draws the icon and label for the send button, stacked in a column and centred horizontally. The
 * caller supplies the RowScope and the UiState. Both parts are dimmed whenever
 * uiState.connectDeviceList is empty.
 */
package com.drarivel.page.home_page.main_page

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.component.fix_font.scaledSp

@Composable
internal fun RowScope.SendButtonContent(
    uiState: UiState
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Icon is 30 by 30 dp with no content description. An empty device list gives the same
        // grey at alpha 0x4D (about 30%) instead of fully opaque 0xFF.
        Icon(
            painter = painterResource(R.drawable.send_text),
            contentDescription = null,
            tint = if (uiState.connectDeviceList.isEmpty()) Color(0x4D4B4C4D) else Color(0xFF4B4C4D),
            modifier = Modifier
                .width(30.dp)
                .height(30.dp)
        )
        // The label repeats the icon's empty-list check and colours so both dim together.
        Text(
            text = stringResource(R.string.SendTextBtn),
            fontSize = scaledSp(13),
            color = if (uiState.connectDeviceList.isEmpty()) Color(0x4D4B4C4D) else Color(0xFF4B4C4D)
        )
    }
}
