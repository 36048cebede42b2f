/*
 * Shows a modal that explains why location access is needed and lets the user allow it now or
 * defer. The caller owns visibility through setShowDialog, which every button and dismissal calls
 * with false. Allowing closes the dialog and then asks the system for location permission through
 * the hosting Activity, and which permissions are requested depends on the Android version. The
 * grant result goes to that Activity under request code 1, not to this composable.
 */
package com.drarivel.page.component

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.drarivel.fusion.R
import com.drarivel.page.component.fix_font.scaledSp

@Composable
fun RequestLocationPermissionDialog(
    contentString: String,
    setShowDialog: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    // Dismissing by back press or an outside tap is treated the same as Later: the dialog closes
    // and no permission request is made.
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
                    textAlign = TextAlign.Start,
                )
                Spacer(modifier = Modifier.height(20.dp))
                // The lambda is keyed on context as well as the callback, so the context captured
                // for the permission calls matches the current composition.
                Button(
                    onClick = remember(setShowDialog, context) {
                        {
                            // Closing happens before the request in both branches, so the dialog
                            // goes away even when no request is made.
                            setShowDialog(false)
                            // On API 33 (TIRAMISU) and above, fine and coarse location are
                            // requested together on each click, with no prior grant check.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // The cast requires LocalContext to be an Activity; a wrapped or
                                // application context would throw ClassCastException here.
                                ActivityCompat.requestPermissions(
                                    context as Activity, arrayOf(
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                    ), 1
                                )
                            } else if (ContextCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                ActivityCompat.requestPermissions(
                                    context as Activity, arrayOf(
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                    ), 1
                                )
                            }
                        }
                    },
                    modifier = Modifier
                        .width(246.dp)
                        .height(44.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE6003E)),
                    contentPadding = PaddingValues(5.dp),
                ) {
                    Text(
                        text = stringResource(id = R.string.location_permission_allow),
                        fontSize = scaledSp(13),
                    )
                }
                Spacer(modifier = Modifier.height(15.dp))
                // Later only closes the dialog and records nothing, so whether to show it again is
                // left to the caller.
                Button(
                    onClick = remember(setShowDialog) { { setShowDialog(false) } },
                    modifier = Modifier
                        .width(246.dp)
                        .height(44.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFECF1F8)),
                    contentPadding = PaddingValues(5.dp),
                ) {
                    Text(
                        text = stringResource(id = R.string.location_permission_later),
                        fontSize = scaledSp(13),
                    )
                }
            }
        }
    }
}
