/*
 * Shows contentString with a Settings button that opens this app's details page in the system
 * settings and then closes the dialog. Dismissing from outside closes it without opening anything.
 * Both paths hide the dialog through setShowDialog(false), which takes effect only once the caller
 * stops composing it.
 */
package com.drarivel.page.component

import android.content.Intent
import android.net.Uri
import android.provider.Settings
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.drarivel.page.component.fix_font.scaledSp

@Composable
fun PermissionCheckWarningDialog(
    contentString: String,
    setShowDialog: (Boolean) -> Unit
) {
    // The context is read here, in composable scope, because the onClick lambda is not composable
    // and cannot read LocalContext itself, so the lambda captures this value.
    val context = LocalContext.current
    Dialog(
        onDismissRequest = { setShowDialog(false) }
    ) {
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
                // No contentPadding is passed, so this button uses the Material default padding
                // within its 44 dp height.
                Button(
                    modifier = Modifier.width(246.dp).height(44.dp),
                    shape = RoundedCornerShape(size = 4.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(4293263422)),
                    onClick = {
                        // Opens the system settings page of this app
                        context.startActivity(
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                // Uri.fromParts builds a package:<name> URI with no fragment, and
                                // the settings screen uses it to pick which app's details to show.
                                data = Uri.fromParts("package", context.packageName, null)
                            }
                        )
                        setShowDialog(false)
                    }
                ) {
                    Text(
                        text = "Settings",
                        fontSize = scaledSp(16), color = Color(4292900032)
                    )
                }
            }
        }
    }
}
