/*
 * Shows a modal dialog in which the user either asks the background service to reconnect a device
 * or backs out. The caller owns visibility. Every exit path calls setShowDialog(false) and leaves
 * the state change to the caller: the reconnect button, the cancel button, and a dismiss request
 * from a back press or an outside tap. On reconnect, the dialog builds an explicit Intent for
 * PxigoService that carries a reconnect action and the device index, then passes it to
 * startService. The outcome of the reconnect is never reported back into this dialog.
 */
package com.drarivel.page.component

import timber.log.Timber
import androidx.navigation.NavController
import android.content.Intent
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.drarivel.core.PxigoService
import com.drarivel.fusion.UiState
import com.drarivel.page.component.fix_font.scaledSp

/**
 * Connection warning prompt dialog.
 */
@Composable
fun ConnectDeviceWarningDialog(
    contentString: String,
    setShowDialog: (Boolean) -> Unit,
    deviceIndex: Int,
    uiState: UiState,
    navController: NavController
) {
    val context = LocalContext.current
    // Keyed on setShowDialog, so the same lambda instance is reused across recompositions and is
    // replaced only when the caller passes a new callback.
    val dismissDialogHandler = remember(setShowDialog) { { setShowDialog(false) } }
    Dialog(onDismissRequest = dismissDialogHandler) {
        // The Surface is fixed at 300dp wide, which leaves 260dp inside the 20dp padding, so each
        // 246dp button is centered with 7dp spare on each side.
        Surface(
            modifier = Modifier.width(300.dp),
            shape = RoundedCornerShape(4.dp),
            color = Color.White
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Content string
                Text(
                    text = contentString,
                    color = Color(0xFF212122),
                    fontSize = scaledSp(15),
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(20.dp))

                // Reconnect button
                Button(
                    onClick = remember(setShowDialog, context, deviceIndex) {
                        {
                            // Timber applies an explicit tag only to the next log call on the same
                            // thread, so Switch_Confirm is logged under UISteps@! and
                            // reconnectWithDevice under the default tag.
                            Timber.tag("UISteps@!")
                            Timber.d("Switch_Confirm")
                            Timber.d("reconnectWithDevice")

                            // Visibility is cleared before the service request, so the dialog is
                            // already hidden even if startService throws, as it can when the
                            // platform refuses a start from the background.
                            setShowDialog(false)

                            // deviceIndex is a remember key, so a change from, say, 2 to 3
                            // rebuilds this lambda; without that key, a click would still send the
                            // captured 2.
                            val intent = Intent(context, PxigoService::class.java).apply {
                                action = "com.taldalio.pxigo.action_reconnect_with_device"
                                // The index travels as a String extra, so index 3 arrives as "3"
                                // rather than as an Int extra.
                                putExtra("com.taldalio.pxigo.extra_key_reconnect_device", deviceIndex.toString())
                            }
                            context.startService(intent)
                        }
                    },
                    modifier = Modifier
                        .width(246.dp)
                        .height(44.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFE6003E)
                    )
                ) {
                    Text(
                        text = "Re-Connect",
                        color = Color(0xFF0081C3),
                        fontSize = scaledSp(16),
                        textAlign = TextAlign.Center
                    )
                }

                // Below this gap, Cancel only clears visibility and sends no intent to the
                // service.
                Spacer(modifier = Modifier.height(15.dp))

                // Cancel button
                Button(
                    onClick = remember(setShowDialog) { { setShowDialog(false) } },
                    modifier = Modifier
                        .width(246.dp)
                        .height(44.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFECF1F8)
                    )
                ) {
                    Text(
                        text = "Cancel",
                        color = Color(0xFF0081C3),
                        fontSize = scaledSp(16),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
