/*
 * Shows a modal confirmation dialog that asks the background service to disconnect a given device,
 * or lets the user back out. Visibility belongs to the caller, since confirm, cancel and a dismiss
 * request from a back press or an outside tap all call setShowDialog(false). Confirm also sends an
 * explicit Intent to PxigoService with a disconnect action and the device index as a String extra.
 * No result comes back into the dialog.
 */
package com.drarivel.page.component

import timber.log.Timber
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
import com.drarivel.page.component.fix_font.scaledSp

/**
 * Disconnect device warning prompt.
 * In Compose, show in a Dialog.
 */
@Composable
fun DisconnectDeviceWarningDialog(
    contentString: String,
    setShowDialog: (Boolean) -> Unit,
    deviceIndex: Int
) {
    val context = LocalContext.current
    // Back press and outside tap go through this remembered handler, which has the same effect as
    // Cancel; it is rebuilt only when setShowDialog changes.
    val dismissDialogHandler = remember(setShowDialog) { { setShowDialog(false) } }
    Dialog(onDismissRequest = dismissDialogHandler) {
        // No width is set, so the Surface wraps its content: with 246dp buttons and 20dp padding
        // per side it is at least 286dp wide, and a long contentString can widen it up to the
        // dialog's own limits.
        Surface(
            shape = RoundedCornerShape(4.dp),
            color = Color.White
        ) {
            // Centering applies to each child's box, and the content Text sets no textAlign, so
            // wrapped lines inside it stay start-aligned.
            Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Main content
                Text(
                    text = contentString,
                    color = Color(0xFF212122),
                    fontSize = scaledSp(15)
                )

                Spacer(modifier = Modifier.height(20.dp))

                // Confirm button
                Button(
                    onClick = remember(deviceIndex, setShowDialog, context) {
                        {
                            // Timber applies the explicit tag only to the next log call on this
                            // thread, so Disconnect_Confirm carries UISteps@! and the index line
                            // uses the default tag.
                            Timber.tag("UISteps@!")
                            Timber.d("Disconnect_Confirm")
                            Timber.d("disconnectDevice: $deviceIndex")
                            // Hiding happens before startService, so the dialog closes even if the
                            // platform refuses the service start and the call throws.
                            setShowDialog(false)

                            // deviceIndex is a remember key, so a change from 2 to 3 rebuilds this
                            // lambda and the extra becomes "3"; the index is always sent as a
                            // String, never as an Int.
                            val intent = Intent(context, PxigoService::class.java).apply {
                                action = "com.taldalio.pxigo.action_disconnect_this_device"
                                putExtra("com.taldalio.pxigo.extra_key_disconnect_device", deviceIndex.toString())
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
                        text = "Confirm",
                        color = Color(0xFF0081C3),
                        fontSize = scaledSp(16),
                        textAlign = TextAlign.Center
                    )
                }

                // Below this gap, Cancel only clears visibility through setShowDialog(false) and
                // sends nothing to the service.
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
