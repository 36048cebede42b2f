/*
 * Shows three notification-permission items in a white scrolling list, with a bottom bar holding a
 * grant button. Tapping the button checks POST_NOTIFICATIONS. If it is missing, the button starts
 * the system request through the launcher; otherwise it moves straight on. Either way control ends
 * on the CameraPermissionPage route, because the result callback logs the grant map and then
 * navigates whatever the user chose.
 */
package com.drarivel.page.permission_page

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import timber.log.Timber

@Composable 
fun NotificationPermissionPage(navController: NavController){
    val context = LocalContext.current
    // The launcher is registered during composition and remembered across recompositions, and the
    // button's onClick only calls launch on it. The contract takes an array of permission names
    // and returns a map from each name to its granted flag.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        onPermissionResult(navController, permissions)
    }
    LazyColumn(
        modifier = Modifier.fillMaxHeight().fillMaxWidth().background(Color.White),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        buildNotificationPermissionList()
    }
    // The full-size box lets the bottom bar be aligned to the bottom centre.
    Box(modifier = Modifier.fillMaxSize()){
        // Bottom bar holding the grant button
        Column(modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter).background(Color(0xFFF8F8F9)).padding(30.dp)){
            Button(
                onClick = { onGrantButtonClick(context, permissionLauncher, navController) },
                modifier = Modifier.fillMaxWidth(0.5f).height(60.dp).shadow(10.dp, ambientColor = Color.LightGray).align(Alignment.CenterHorizontally),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE6003E)),
                contentPadding = PaddingValues(5.dp)
            ) {
                NotificationPermissionNextButton()
            }
            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}

/**
 * The granted flags are only logged and never checked, so a denial still advances to the camera
 * step.
 */
private fun onPermissionResult(navController: NavController, permissions: Map<String, Boolean>) {
    // Timber.tag sets the tag for the next log call only.
    Timber.tag("UISteps@!")
    Timber.d("Permissions result: $permissions")
    navController.navigate("CameraPermissionPage")
}

/**
 * Items are added in fixed order, one per item call.
 */
private fun LazyListScope.buildNotificationPermissionList() {
    item { NotificationPermissionItemOne() }
    item { NotificationPermissionItemTwo() }
    item { NotificationPermissionItemThree() }
}

private fun onGrantButtonClick(
        context: Context,
        launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
        navController: NavController) {
    Timber.tag("UISteps@!")
  Timber.d("GrantBtn, { \"whichPermission\": \"notification\" }")
  // When the permission is already granted, no dialog is shown and navigation happens directly.
  if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
    launcher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
  }else{
    Timber.d("notification permission already granted")
    navController.navigate("CameraPermissionPage")
  }
}
