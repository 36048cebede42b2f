/*
 * Shows a modal confirmation for unpairing a device, with the message above a red confirm button
 * and a light cancel button. The caller owns visibility through setShowDialog, and every close
 * path calls it with false. Confirming logs two UI-step entries, closes the dialog, and then
 * starts PxigoService with a forget-from-phone action that carries the device index as a string
 * extra.
 */
package com.drarivel.page.component

import android.content.Intent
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.drarivel.fusion.R
import com.drarivel.core.PxigoService
import com.drarivel.page.component.fix_font.scaledSp
import timber.log.Timber

@Composable
fun RemoveDeviceWarningDialog(
    contentString: String,
    setShowDialog: (Boolean) -> Unit,
    deviceIndex: Int,
) {
    val context = LocalContext.current
    // Back press or a tap outside the dialog goes through the same close callback as Cancel;
    // remembering the lambda keyed on setShowDialog keeps one instance across recompositions until
    // the caller passes a new callback.
    Dialog(onDismissRequest = remember(setShowDialog) { { setShowDialog(false) } }) {
        Surface(
            modifier = Modifier.width(300.dp),
            shape = RoundedCornerShape(4.dp),
            color = Color.White,
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = contentString,
                    color = Color(0xFF212122),
                    fontSize = scaledSp(15),
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(20.dp))
                // The click lambda is keyed on deviceIndex as well as the callback and context, so
                // a new index rebuilds it instead of leaving a stale captured index in the intent.
                Button(
                    onClick = remember(setShowDialog, context, deviceIndex) {
                        {
                            // Record the UI step before unpairing
                            Timber.tag("UISteps@!")
                            Timber.d("Unpair_Confirm")
                            Timber.tag("UISteps@!")
                            Timber.d("forgetFromPhone")
                            // The dialog is closed before the intent is built and the service
                            // started, so the close request has already been made even if starting
                            // the service throws.
                            setShowDialog(false)
                            val intent = Intent(context, PxigoService::class.java)
                            intent.action = "com.taldalio.pxigo.action_forget_from_phone"
                            // The index is converted with toString, so the extra is a String; for
                            // index 3 the receiver reads "3", not an Int.
                            intent.putExtra("com.taldalio.pxigo.extra_key_unpair_device", deviceIndex.toString())
                            context.startService(intent)
                        }
                    },
                    modifier = Modifier
                        .width(246.dp)
                        .height(44.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE6003E)),
                ) {
                    Text(
                        text = stringResource(id = R.string.dialog_unpair),
                        fontSize = scaledSp(13),
                    )
                }
                Spacer(modifier = Modifier.height(15.dp))
                Button(
                    onClick = remember(setShowDialog) { { setShowDialog(false) } },
                    modifier = Modifier
                        .width(246.dp)
                        .height(44.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFECF1F8)),
                ) {
                    Text(
                        text = stringResource(id = R.string.dialog_cancel),
                        fontSize = scaledSp(13),
                    )
                }
            }
        }
    }
}
