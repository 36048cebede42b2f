/*
 * Renders the send-text button face: a centered column with a 30 dp icon over a scaled label at
 * size 13. The icon and the label share one color taken from uiState.connectDeviceList. An empty
 * list gives the grey at alpha 0x4D; a list with any entry gives it fully opaque.
 */
package com.drarivel.page.home_page.main_page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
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

// Content of the "send text" button; greyed out while no device is connected.
@Composable
internal fun RowScope.SendTextButtonContent(
    uiState: UiState
) {
    // The color is computed once so the icon and label can't drift apart; for example, no
    // connected devices gives 0x4D4B4C4D for both.
    val color = if (uiState.connectDeviceList.isEmpty()) Color(0x4D4B4C4D) else Color(0xFF4B4C4D)

    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            modifier = Modifier.size(30.dp),
            painter = painterResource(id = R.drawable.send_text),
            contentDescription = null,
            tint = color
        )
        Text(text = stringResource(id = R.string.SendTextBtn), color = color, fontSize = scaledSp(13))
    }
}
