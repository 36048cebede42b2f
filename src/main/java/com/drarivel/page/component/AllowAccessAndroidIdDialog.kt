/*
 * Shows a modal message with two fixed-size buttons and reports every close through
 * setShowDialog(false), leaving visibility to the caller's state. Tapping outside or pressing the
 * second button only closes the dialog. The first button also navigates to the "BtPermissionPage"
 * route on the supplied NavController.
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController
import com.drarivel.page.component.fix_font.scaledSp

/**
 * contentString is shown as-is; setShowDialog is called only with false here, so opening the
 * dialog is the caller's job.
 */
@Composable
fun AllowAccessAndroidIdDialog(contentString: String, setShowDialog: (Boolean) -> Unit, navController: NavController) {
    val context = LocalContext.current
    // A back press or a tap outside dismisses the dialog through the same callback as the
    // secondary button.
    Dialog(
        onDismissRequest = { setShowDialog(false)},
        content = {
            Surface(
                Modifier.width(300.dp),
                RoundedCornerShape(4.dp),
                Color.White,
            ) {
                Column(
                    modifier = Modifier.padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Text is start-aligned even though the column centers its children, so long
                    // messages wrap from the left edge.
                    Text(
                        text = contentString, color = Color(0xFF212122), fontSize = 15.scaledSp(),
                        textAlign = TextAlign.Start
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    // Closes before navigating, so the caller hides the dialog even though the
                    // destination page is pushed on top.
                    Button(
                        onClick = {
                            setShowDialog(false)
                            navController.navigate("BtPermissionPage")
                        },
                        shape = RoundedCornerShape(4.dp),
                        modifier = Modifier.width(246.dp).height(44.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFE6003E)
                        ),
                        contentPadding = PaddingValues(5.dp)
                    ) {}
                    Spacer(modifier = Modifier.height(15.dp))
                    // Secondary action: it only hides the dialog and navigates nowhere, so it
                    // behaves like an outside tap.
                    Button(
                        onClick = {
                            setShowDialog(false)
                        },
                        shape = RoundedCornerShape(4.dp),
                        modifier = Modifier.width(246.dp).height(44.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFECF1F8)
                        ),
                        contentPadding = PaddingValues(5.dp)
                    ) {}

                }
            }
        }
    )
}
