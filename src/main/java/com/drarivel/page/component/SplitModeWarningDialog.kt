/*
 * Shows a warning that the user can leave only through its single button, and that button also
 * ends the hosting activity. Pressing it first hides the dialog through the caller's callback. It
 * then resets the shared showSplitModeWarningDialog state in TestCompanionObject to a
 * SplitModeWarningInfo of false with empty text. Next it sends a broadcast with a fixed action
 * string, and finally it finishes the activity. All of these steps run before finish(), while the
 * activity is still alive to send the broadcast.
 */
package com.drarivel.page.component

import android.app.Activity
import android.content.Intent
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
import com.drarivel.fusion.TestCompanionObject
import com.drarivel.page.component.custom.split_mode_warning_info.SplitModeWarningInfo
import com.drarivel.page.component.fix_font.scaledSp

/**
 * contentString is displayed left-aligned at a scaled 15 sp. setShowDialog is called only with
 * false, and only when the button is tapped.
 */
@Composable
fun SplitModeWarningDialog(
    contentString: String,
    setShowDialog: (Boolean) -> Unit,
) {
    // The local context is cast to Activity because the button needs sendBroadcast and finish()
    // from it. If this composable is hosted under a context that is not an Activity, the cast
    // throws ClassCastException during composition.
    val context = LocalContext.current as Activity
    // onDismissRequest is empty, so back presses and taps outside the card do nothing. The dialog
    // stays up until the button is pressed. The layout matches the other dialogs: a 300 dp card
    // with 20 dp padding, holding a centred 246 by 44 dp button with 5 dp content padding.
    Dialog(
        onDismissRequest = { },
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
                                    TestCompanionObject.showSplitModeWarningDialog.value = SplitModeWarningInfo(false, "")
                                    Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND").let { intent ->
                                        context.sendBroadcast(intent)
                                    }
                                    context.finish()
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
                                    SplitModeWarningDialogButtonLabel()
                                }
                            )
                        }
                    )
                }
            )
        }
    )
}
