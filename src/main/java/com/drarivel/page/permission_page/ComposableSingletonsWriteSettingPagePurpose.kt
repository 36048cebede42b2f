/*
 * Shows the write-settings permission explanation as a column: a bold heading string, a 10dp gap,
 * then a lighter body string. Both texts fill the column's width and center their lines. Because
 * of that, TextAlign.Center, not the column's Alignment.Start, decides where the words sit. Both
 * use scaledSp(15), so they scale the same way.
 */
package com.drarivel.page.permission_page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp

// Explanation of the write-settings (brightness) permission.
internal val writeSettingPurpose: @Composable () -> Unit = {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A darker gray and ExtraBold set the heading apart from the body below.
        Text(
            text = stringResource(R.string.BrightPermit),
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFF71717A),
            fontSize = scaledSp(15),
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center
        )
        // A fixed gap that does not change with font scaling.
        Spacer(modifier = Modifier.height(height = 10.dp))
        // No fontWeight is given here, so the body takes the weight from the ambient text style.
        Text(
            text = stringResource(R.string.BrightPurpose),
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFF979797),
            fontSize = scaledSp(15),
            textAlign = TextAlign.Center
        )
    }
}
