/*
 * Draws a light-grey rounded card inside a lazy list item, with a Bluetooth status label on the
 * left and an on or off value on the right. The value comes from uiState.isBluetoothEnabled, which
 * is the only state the card reads.
 */
package com.drarivel.page.home_page.main_page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.component.fix_font.scaledSp
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.res.stringResource

@Composable
internal fun LazyItemScope.welcomeBluetoothStatus(uiState: UiState) {
    // Padding comes before width and clip, so the 20dp margin sits outside the 335dp grey rounded
    // area, making the item 375dp wide overall.
    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .width(335.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(Color(0xFFF7F8F9))
    ) {
        // SpaceBetween pins the label to the left and the status to the right, each 16dp in from
        // the card edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.BTStatus),
                color = Color(0xFF868789),
                fontSize = 13.scaledSp()
            )
            // Text and colour branch on the same flag: enabled shows BTOn in green, disabled shows
            // BTOff in red.
            Text(
                text = if (uiState.isBluetoothEnabled) stringResource(R.string.BTOn)
                else stringResource(R.string.BTOff),
                color = if (uiState.isBluetoothEnabled) Color(0xFF00D33B) else Color.Red,
                fontSize = 13.scaledSp()
            )
        }
    }
}
