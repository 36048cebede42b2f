/*
 * Shows contentString in a modal with a single OK button. Tapping OK and dismissing from outside
 * both call setShowDialog(false). The dialog stays on screen only while the caller keeps composing
 * InitDialog, so the caller must hold the visibility flag and stop calling this once it turns
 * false.
 */
package com.drarivel.page.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.drarivel.page.component.fix_font.scaledSp

/**
 * Because this has an expression body, its result is whatever Dialog returns, which is Unit, so
 * callers use it like any other composable statement.
 */
@Composable
fun InitDialog(
    contentString: String,
    setShowDialog: (Boolean) -> Unit
) = Dialog(
    onDismissRequest = { setShowDialog(false) }
) {
    Surface(
        modifier = Modifier.Companion.width(300.dp),
        shape = RoundedCornerShape(size = 4.dp),
        color = Color.White
    ) {
        Column(
            modifier = Modifier.Companion.padding(20.dp),
            horizontalAlignment = Alignment.Companion.CenterHorizontally
        ) {
            // Start alignment applies inside the text's own bounds. A message that wraps fills the
            // 260 dp inner width and its lines begin at the start edge, while a short single line
            // is centered by the Column.
            Text(
                text = contentString,
                fontSize = scaledSp(15), color = Color(4280361250),
                textAlign = TextAlign.Companion.Start
            )
            Spacer(modifier = Modifier.Companion.height(20.dp))
            Button(
                modifier = Modifier.Companion.width(246.dp).height(44.dp),
                shape = RoundedCornerShape(size = 4.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(4293263422)),
                contentPadding = PaddingValues(5.dp, 5.dp, 5.dp, 5.dp),
                onClick = { setShowDialog(false) }
            ) {
                Text(
                    text = "OK",
                    fontSize = scaledSp(16), color = Color(4292900032),
                )
            }
        }
    }
}
