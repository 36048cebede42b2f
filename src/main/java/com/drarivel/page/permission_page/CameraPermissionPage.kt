/*
 * Shows a camera-permission page whose purpose dialog offers to request the camera permission or
 * to skip it, and every path that leaves the dialog goes to the "WriteSettingPage" route. A single
 * remembered boolean controls whether the dialog is shown. It starts true, so the dialog appears
 * on first composition, and the bottom button sets it back to true. Dismissing the dialog only
 * hides it; the Skip button hides it and navigates. The system permission request runs through an
 * activity-result launcher, and its callback navigates onward whether the permission was granted
 * or denied.
 */
package com.drarivel.page.permission_page

import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import com.drarivel.fusion.R
import timber.log.Timber

/**
 * Builds the whole page from the navigation controller alone, and every forward step is a call to
 * navigate with the same route string.
 */
@Composable
fun CameraPermissionPage(navController: NavController) {
    val context = LocalContext.current
    // Held with remember, so it lasts across recompositions but not across configuration changes;
    // it starts true so the user sees the purpose first.
    val showPurposeDialog = remember { mutableStateOf(true) }

    // The callback runs after the system permission dialog closes and receives one entry per
    // requested permission, for example {android.permission.CAMERA=false} on denial.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions: Map<String, Boolean> ->
        Timber.tag("UISteps@!")
        // Timber.tag applies only to the next log call on this thread, so the tag must be set
        // right before this line.
        Timber.d("Permissions result: $permissions")
        // Navigation does not depend on the result, so a denied permission still moves the user
        // forward.
        navController.navigate("WriteSettingPage")
    }

    // The page ignores the system font scale.
    CompositionLocalProvider(
        LocalDensity provides Density(LocalDensity.current.density, 1.0f)
    ) {
        // Because the font scale is fixed at 1.0 inside this block, 16.sp text stays 16dp even
        // when the user sets the system font scale to 1.3; the bottom Box further down is outside
        // this block and keeps the system scale.
        Scaffold(
            topBar = {
                NotificationPermissionTopBar()
            }
        ) { paddingValues ->
            // Camera 权限申请页面。
            Box(
                modifier = Modifier.padding(paddingValues),
                contentAlignment = Alignment.Center
            ) {
                // The list holds just the icon and the title, drawn on a white background behind
                // the dialog.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                        .semantics { contentDescription = "WelcomeView" },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    item { PermissionAppIcon() }
                    item { NotificationPermissionTitle() }
                }

                // onDismissRequest, such as a back press or a tap outside the dialog, clears this
                // flag without navigating, leaving the bottom button as the way to bring the
                // dialog back.
                if (showPurposeDialog.value) {
                    AlertDialog(
                        onDismissRequest = {
                            showPurposeDialog.value = false
                        },
                        confirmButton = {
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Camera permission button
                                Button(
                                    onClick = {
                                        // vivo devices skip the runtime permission request
                                        if (!Build.BRAND.equals("vivo", ignoreCase = true) &&
                                            !Build.MANUFACTURER.equals("vivo", ignoreCase = true)
                                        ) {
                                            // The permission is named by its literal string, which
                                            // is the value of Manifest.permission.CAMERA.
                                            if (ContextCompat.checkSelfPermission(
                                                    context,
                                                    "android.permission.CAMERA"
                                                ) != PackageManager.PERMISSION_GRANTED
                                            ) {
                                                // Only the camera permission is put in the array, so
                                                // the result map in the launcher callback holds at
                                                // most that one key.
                                                permissionLauncher.launch(arrayOf("android.permission.CAMERA"))
                                            } else {
                                                Timber.d("camera permission already granted")
                                                // When the permission is already granted, the app
                                                // skips the system prompt and moves on directly.
                                                navController.navigate("WriteSettingPage")
                                            }
                                        } else {
                                            // On devices whose brand or manufacturer is vivo in
                                            // any letter case, the app never checks or requests
                                            // the permission and navigates right away.
                                            navController.navigate("WriteSettingPage")
                                        }
                                    },
                                    modifier = Modifier
                                        .width(246.dp)
                                        .height(44.dp),
                                    shape = RoundedCornerShape(4.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE6003E)),
                                    contentPadding = PaddingValues(5.dp)
                                ) {
                                    PermissionConfirmLabel()
                                }
                                // The spacer after each button gives equal 15dp gaps, including
                                // one below the Skip button at the bottom of the dialog.
                                Spacer(modifier = Modifier.height(15.dp))

                                // Skip button
                                Button(
                                    onClick = {
                                        navController.navigate("WriteSettingPage")
                                        showPurposeDialog.value = false
                                    },
                                    modifier = Modifier
                                        .width(246.dp)
                                        .height(44.dp),
                                    shape = RoundedCornerShape(4.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFECF1F8)),
                                    contentPadding = PaddingValues(5.dp)
                                ) {
                                    NotificationPermissionCancelButton()
                                }
                                Spacer(modifier = Modifier.height(15.dp))
                            }
                        },
                        text = {
                            PermissionPurpose(R.string.CameraPermit, R.string.CameraPurpose)
                        }
                    )
                }
            }
        }
    }

    // Drawn after the Scaffold in the same composable, this bar fills the full width and sits at
    // the bottom center of its Box.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(Color(0xFFF8F8F9))
                .padding(30.dp)
        ) {
            // The Int overload RoundedCornerShape(4) sets the corners as a percent of the shorter
            // side. At a height of 60dp that gives corners of about 2.4dp, compared with the fixed
            // 4dp corners on the dialog buttons.
            Button(
                onClick = {
                    Timber.tag("UISteps@!")
                    Timber.d("GrantBtn, { \"whichPermission\": \"camera\" }")
                    showPurposeDialog.value = true
                },
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .height(60.dp)
                    .shadow(elevation = 10.dp, ambientColor = Color.LightGray)
                    .align(Alignment.CenterHorizontally),
                shape = RoundedCornerShape(4),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE6003E)),
                contentPadding = PaddingValues(5.dp)
            ) {
                // Pressing the button logs a step under the same tag as the result callback and
                // only reopens the dialog; it never launches the permission request itself.
                NotificationPermissionNextButton()
            }
            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}
