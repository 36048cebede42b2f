/*
 * Draws a centered column with a 30 dp icon above a label at scaled size 13, for use inside a Row.
 * The icon tint and the label color both depend on whether uiState.connectDeviceList is empty. An
 * empty list gives the grey with alpha 0x4D (about 30% opaque); otherwise the same grey is fully
 * opaque. The function only renders and handles no clicks.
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

// Content of the "get text" button; greyed out while no device is connected.
@Composable
internal fun RowScope.GetTextButtonContent(
    uiState: UiState,
) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon has no content description, so the Text below is the only readable label.
        Icon(
            modifier = Modifier.size(30.dp),
            painter = painterResource(id = R.drawable.get_text),
            contentDescription = null,
            tint = if (uiState.connectDeviceList.isEmpty()) Color(0x4D4B4C4D) else Color(0xFF4B4C4D),
        )
        // This color test repeats the one on the icon, so both must be edited together to stay
        // matched.
        Text(text = stringResource(id = R.string.GetTextBtn), color = if (uiState.connectDeviceList.isEmpty()) Color(0x4D4B4C4D) else Color(0xFF4B4C4D), fontSize = scaledSp(13))
    }
}
