/*
 * Shows a modal message with a single confirm button, built as a fixed-width white card that
 * stacks the text, a 20 dp gap and the button. The composable never hides itself. Both a button
 * tap and any dismiss request, such as a back press or a tap outside, only call
 * setShowDialog(false). The dialog goes away once the caller stops composing it.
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
 * contentString is shown as given, left-aligned at a scaled 15 sp. setShowDialog only ever
 * receives false from here, so showing the dialog is up to the caller.
 */
@Composable
fun SpeedUpMouseDialog(
    contentString: String,
    setShowDialog: (Boolean) -> Unit,
) {
    // The card is 300 dp wide with 20 dp padding, which leaves 260 dp inside. The column centres
    // the 246 dp button, so about 7 dp sits on each side of it. The button's padding is 5 dp on
    // every edge, giving the label room within its 44 dp height.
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
                        horizontalAlignment = Alignment.CenterHorizontally,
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
                                contentPadding = PaddingValues(
                                    start = 5.dp,
                                    top = 5.dp,
                                    end = 5.dp,
                                    bottom = 5.dp
                                ),
                                shape = RoundedCornerShape(4.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color(0xFFE6003E)
                                ),
                                content = {
                                    SpeedUpMouseDialogButtonLabel()
                                }
                            )
                        }
                    )
                }
            )
        }
    )
}
