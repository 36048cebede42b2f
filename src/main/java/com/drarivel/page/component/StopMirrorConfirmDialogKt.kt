/*
 * Shows a modal confirmation dialog with a message and two stacked buttons, Confirm and Cancel,
 * and reports the result through the caller's callbacks. The caller owns the visibility flag, and
 * every way out (back press, tap outside, Confirm, Cancel) calls setShowDialog(false) so the
 * caller can stop showing the dialog. Only Confirm also runs onConfirm, after the dialog is
 * hidden.
 */
package com.drarivel.page.component

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.drarivel.page.component.fix_font.scaledSp

@Composable
fun StopMirrorConfirmDialog(
    contentString: String,
    setShowDialog: (Boolean) -> Unit,
    onConfirm: () -> Unit
){
    // Keying remember on setShowDialog keeps the same dismiss lambda across recompositions and
    // rebuilds it only when the caller passes a different setter.
    val onDismiss = remember(setShowDialog){
        {
            setShowDialog.invoke(false)
        }
    }
    // Dialog calls onDismiss on a back press or a tap outside the surface, so closing it that way
    // acts like Cancel and never runs onConfirm.
    Dialog(onDismiss) {
        Surface(
            shape = RoundedCornerShape(4.dp),
            color = Color.White,
            modifier = Modifier.width(300.dp),
            content = {
                Column(
                    modifier = Modifier.padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // The centered message wraps within the 300 dp surface minus 20 dp padding on
                    // each side, which leaves 260 dp of line width.
                    Text(
                        text = contentString,
                        color = Color(4280361250L),
                        fontSize = scaledSp(15),
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    // The 246 dp buttons fit inside that 260 dp content width, leaving 7 dp on
                    // each side when centered.
                    Button(
                        shape = RoundedCornerShape(4.dp),
                        content = { Text(text = "Confirm") },
                        modifier = Modifier.width(246.dp).height(44.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(4293263422L),
                        ),
                        onClick = remember(setShowDialog, onConfirm){{
                            // Hiding comes before onConfirm, so the visibility flag is already
                            // false by the time the confirm action runs.
                            setShowDialog.invoke(false)
                            onConfirm.invoke()
                        }}
                    )
                    Spacer(modifier = Modifier.height(15.dp))
                    Button(
                        shape = RoundedCornerShape(4.dp),
                        content = { Text(text = "Cancel") },
                        modifier = Modifier.width(246.dp).height(44.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(4293718520L),
                        ),
                        onClick = remember(setShowDialog) { {
                            // Cancel only hides the dialog, which is the same result as dismissing
                            // it from outside.
                            setShowDialog.invoke(false)
                        }}
                    )
                }
            }
        )
    }
}
