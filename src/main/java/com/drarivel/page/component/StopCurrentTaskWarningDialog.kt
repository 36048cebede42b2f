/*
 * Shows a warning message with one acknowledgement button. Tapping the button or dismissing the
 * dialog only calls setShowDialog(false), so the caller decides when it disappears.
 */
package com.drarivel.page.component

import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.drarivel.page.component.fix_font.scaledSp

/**
 * contentString appears left-aligned at a scaled 15 sp. No other state is read or changed here,
 * only the callback with false.
 */
@Composable
fun StopCurrentTaskWarningDialog(
    contentString: String,
    setShowDialog: (Boolean) -> Unit,
) {
    // Back presses and outside taps take the same path as the button. Unlike the other dialogs,
    // this column sets no horizontal alignment, so its children sit at the start edge. The 300 dp
    // card with 20 dp padding leaves 260 dp of room, so the 246 dp button leaves 14 dp empty on
    // its right. The button also keeps Material's default content padding rather than 5 dp on each
    // side.
    Dialog(
        onDismissRequest = {
            setShowDialog(false)
        },
        content = {
            Surface(
                modifier = Modifier.width(300.dp),
                shape = RoundedCornerShape(4.dp),
                color = Color.White,
                content = {
                    Column(
                        modifier = Modifier.padding(20.dp),
                        content = {
                            Text(
                                text = contentString,
                                color = Color(0xFF212122),
                                fontSize = scaledSp(15),
                                textAlign = TextAlign.Start
                            )
                            Spacer(Modifier.height(20.dp))
                            Button(
                                onClick =  {
                                    setShowDialog(false)
                                },
                                modifier = Modifier.width(246.dp).height(44.dp),
                                shape = RoundedCornerShape(4.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color(0xFFE6003E)
                                ),
                                content = {
                                    StopCurrentTaskWarningDialogButtonLabel()
                                }
                            )
                        }
                    )
                }
            )
        }
    )
}
