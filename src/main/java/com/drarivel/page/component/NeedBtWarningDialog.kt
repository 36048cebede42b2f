/*
 * Shows contentString in a fixed-width white modal with one OK button. Tapping OK and dismissing
 * from outside both report false through setShowDialog and do nothing else, so the caller decides
 * what follows and must stop composing the dialog for it to close.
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

@Composable
fun NeedBtWarningDialog(
    contentString: String,
    setShowDialog: (Boolean) -> Unit
) {
    Dialog(
        onDismissRequest = { setShowDialog(false) }
    ) {
        // The 300 dp width minus 20 dp of Column padding on each side leaves 260 dp for content,
        // so the 246 dp button fits with 7 dp to spare on each side when it is centered.
        Surface(
            modifier = Modifier.width(300.dp),
            shape = RoundedCornerShape(size = 4.dp),
            color = Color.White
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = contentString,
                    fontSize = scaledSp(15), color = Color(4280361250),
                    textAlign = TextAlign.Start
                )
                Spacer(modifier = Modifier.height(20.dp))
                // The 5 dp contentPadding replaces the Material default, leaving 34 dp of the 44
                // dp height for the label.
                Button(
                    modifier = Modifier.width(246.dp).height(44.dp),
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
}
