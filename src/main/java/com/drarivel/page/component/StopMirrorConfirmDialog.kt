/*
 * Shows a modal confirmation with a message and two stacked buttons, and leaves its visibility to
 * the caller through setShowDialog. Dismissing the dialog, tapping cancel and tapping confirm all
 * call setShowDialog(false). Only the confirm button also runs onConfirm, and it does so after
 * that close request. Nothing here remembers whether the dialog is open, so the caller must stop
 * composing it once setShowDialog(false) arrives.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.drarivel.page.component.fix_font.scaledSp

/**
 * contentString is the only caller-supplied text; the two button labels are fixed here.
 */
@Composable
fun StopMirrorConfirmDialog(
    contentString: String,
    setShowDialog: (Boolean) -> Unit,
    onConfirm: () -> Unit
) {
    // A dismiss request, such as a back press or a tap outside the dialog, only asks the caller to
    // hide it and never calls onConfirm, so it behaves like cancel.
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
                        verticalArrangement = Arrangement.Center
                    ) {
                        // The message is centered to match the centered column and buttons below
                        // it.
                        Text(
                            text = contentString,
                            color = Color(0xFF212122L),
                            textAlign = TextAlign.Center,
                            fontSize = 15.scaledSp()
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        // The close request is sent before onConfirm runs, so onConfirm always
                        // sees the visibility already set to false; swapping the two calls would
                        // run the action while the dialog is still marked open.
                        Button(
                            onClick = {
                                setShowDialog(false)
                                onConfirm()
                            },
                            modifier = Modifier
                                .width(246.dp)
                                .height(44.dp),
                            enabled = true,
                            shape = RoundedCornerShape(4.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFFE6003EL),
                            ),
                            content = {
                                Text(
                                    text = "确定",
                                    fontWeight = FontWeight.Bold,
                                    color = Color.White,
                                    fontSize = 15.scaledSp(),
                                )
                            }
                        )
                        // Spacer
                        Spacer(modifier = Modifier.height(15.dp))
                        // Cancel does exactly what a dismiss does, hiding the dialog without
                        // calling onConfirm.
                        Button(
                            onClick = {
                                setShowDialog(false)
                            },
                            modifier = Modifier
                                .width(246.dp)
                                .height(44.dp),
                            enabled = true,
                            shape = RoundedCornerShape(4.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFFECF1F8L),
                            ),
                            content = {
                                Text(
                                    text = "取消",
                                    fontWeight = FontWeight.Bold,
                                    color = Color.White,
                                    fontSize = 15.scaledSp(),
                                )
                            }
                        )
                    }
                }
            )
        },
    )
}
