/*
 * Shows a Compose screen that asks for Bluetooth-related runtime permissions, with an icon and
 * description under a top bar, a purpose dialog, and a bottom panel whose button reopens that
 * dialog. The dialog's allow button checks the permissions that apply to the running Android
 * version. If they are already held, it goes straight to the "StoragePermissionPage" route;
 * otherwise it launches a multi-permission request whose callback, onPermissionsResult, logs the
 * answers and navigates to the same route. The later button navigates there without asking, so
 * every exit from this page leads to that route whatever the user grants. The only UI state is the
 * remembered dialog flag.
 */
package com.drarivel.page.permission_page

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import com.drarivel.fusion.R
import timber.log.Timber

/**
 * Composable function that displays the screen asking for the Bluetooth permissions.
 * @param navController The NavController for navigation.
 */
@Composable
fun BtPermissionPage(navController: NavController) {

    val context = LocalContext.current

    // Starts as true, so the purpose dialog is already open on first composition; the bottom grant
    // button sets it back to true after a dismiss.
    var showPurposeDialog by remember { mutableStateOf(true) }

    // The result lambda is remembered with navController as key, so the launcher keeps the same
    // callback across recompositions and gets a new one only if the controller instance changes.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
        onResult = remember(navController) {
            { permissions: Map<String, Boolean> ->
                onPermissionsResult(navController, permissions)
            }
        }
    )

    // Font scale is fixed to 1 so the layout ignores the system font size
    CompositionLocalProvider(LocalDensity provides Density(LocalDensity.current.density, 1f)) {
        // The Scaffold's inner padding is applied to the Box below so the list is not drawn under
        // the top bar.
        Scaffold(
            topBar = {
                NotificationPermissionTopBar()
            }
        ) {

            Box(
                modifier = Modifier.padding(it),
                contentAlignment = Alignment.Center
            ) {
                // The contentDescription set through semantics gives the list a fixed label that
                // accessibility services and UI tests can look up.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                        .semantics { contentDescription = "WelcomeView" },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    item {
                        Image(painter = painterResource(R.drawable.bt_icon), contentDescription = null)
                    }
                    item {
                        Text(stringResource(R.string.bt_permission_description))
                    }
                }
            }

            // The dialog is drawn inside the fixed-font-scale provider, so its texts and buttons
            // also ignore the system font size.
            if (showPurposeDialog) {
                // Tapping outside or pressing back only closes the dialog and does not navigate;
                // the bottom grant button can open it again.
                AlertDialog(
                    onDismissRequest = { showPurposeDialog = false },
                    confirmButton = {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Button(
                                onClick = {
                                    // From Android 13 the Bluetooth permissions are checked, before that the location permission
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        // Both BLUETOOTH_CONNECT and BLUETOOTH_SCAN must be
                                        // granted to skip the request; if either one is missing,
                                        // both are requested again.
                                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                                            && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                                        ) {
                                            Timber.d("BT permission already granted")
                                            navController.navigate("StoragePermissionPage")
                                        } else {
                                            // The answer comes back through the launcher's
                                            // callback and not here, so navigation for this path
                                            // happens in onPermissionsResult.
                                            permissionLauncher.launch(
                                                arrayOf(
                                                    Manifest.permission.BLUETOOTH_CONNECT,
                                                    Manifest.permission.BLUETOOTH_SCAN
                                                )
                                            )
                                        }
                                    } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        // On versions before Android 13, only the fine location
                                        // grant decides whether to ask, but the request still
                                        // names the two Bluetooth permissions along with location.
                                        permissionLauncher.launch(
                                            arrayOf(
                                                Manifest.permission.BLUETOOTH_CONNECT,
                                                Manifest.permission.BLUETOOTH_SCAN,
                                                Manifest.permission.ACCESS_FINE_LOCATION
                                            )
                                        )
                                    } else {
                                        // This branch runs only before Android 13 when fine
                                        // location is already granted, and it goes on like the
                                        // Android 13 already-granted case.
                                        Timber.d("BT permission already granted")
                                        navController.navigate("StoragePermissionPage")
                                    }
                                },
                                modifier = Modifier
                                    .width(246.dp)
                                    .height(44.dp),
                                shape = RoundedCornerShape(4.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE6003E)),
                                contentPadding = PaddingValues(5.dp)
                            ) {
                                Text(stringResource(R.string.allow))
                            }
                            Spacer(modifier = Modifier.height(15.dp))
                            // The later button navigates first and then clears the flag, so the
                            // dialog is hidden if this page is shown again from the back stack.
                            Button(
                                onClick = {
                                    navController.navigate("StoragePermissionPage")
                                    showPurposeDialog = false
                                },
                                modifier = Modifier
                                    .width(246.dp)
                                    .height(44.dp),
                                shape = RoundedCornerShape(4.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFECF1F8)),
                                contentPadding = PaddingValues(5.dp)
                            ) {
                                Text(stringResource(R.string.later))
                            }
                            Spacer(modifier = Modifier.height(15.dp))
                        }
                    },
                    title = {
                        Text(stringResource(R.string.bt_permission_title))
                    },
                    text = {
                        Text(stringResource(R.string.bt_permission_purpose))
                    }
                )
            }
        }
    }

    // This Box is composed after the provider block and outside it, so it is drawn on top of the
    // Scaffold and uses the system font scale, not the fixed one.
    Box(modifier = Modifier.fillMaxSize()) {
        // BottomCenter alignment pins the panel to the bottom edge across the full width, where it
        // overlays the lower part of the list.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(Color(0xFFF8F8F9))
                .padding(30.dp)
        ) {
            // Timber.tag applies only to the next log call, so the tag must be set immediately
            // before Timber.d for the step log to carry it.
            Button(
                onClick = {
                    Timber.tag("UISteps@!")
                    Timber.d("""GrantBtn, { "whichPermission": "BT" }""")
                    showPurposeDialog = true
                },
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .height(60.dp)
                    .shadow(10.dp, ambientColor = Color.LightGray)
                    .align(Alignment.CenterHorizontally),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE6003E)),
                contentPadding = PaddingValues(5.dp)
            ) {
                Text(stringResource(R.string.grant))
            }
            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}

// --------------------------------------------------------------------------------
// Result Handling
// --------------------------------------------------------------------------------

// Handles the result of the permission request
private fun onPermissionsResult(navController: NavController, permissions: Map<String, Boolean>) {
    Timber.tag("UISteps@!")
    // The map holds one entry per requested permission name with true for granted; it is only
    // logged and does not change where navigation goes.
    Timber.d("""Permissions result: $permissions""")

    // Navigation happens whether or not the permissions were granted, so the next page must not
    // assume that Bluetooth access exists.
    navController.navigate("StoragePermissionPage")
}
