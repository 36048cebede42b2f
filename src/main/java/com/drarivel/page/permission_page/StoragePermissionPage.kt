/*
 * Shows a Compose screen with storage-permission text in a scrolling list and a fixed button at
 * the bottom. Pressing the button passes the context and WRITE_EXTERNAL_STORAGE to T1.e_2.a and
 * compares the result with PERMISSION_GRANTED. If they differ, it launches a multiple-permission
 * request through a launcher created in the composable, and the result map goes to
 * onPermissionsResult. Both that callback and the else branch end by passing navController and
 * "NotificationPermissionPage" to D2.u_2.k.
 */
package com.drarivel.page.permission_page

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R

@Composable
fun StoragePermissionPage(
    navController: D2.J_2
) {
    val context = LocalContext.current
    // rememberLauncherForActivityResult must be called during composition, so the launcher is
    // created here and passed to the click handler rather than made on click.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),

        onResult = { permissions ->
            onPermissionsResult(
                navController = navController,
                permissions = permissions
            )
        }
    )
    LazyColumn(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .background(Color.White),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Passing the receiver scope lets the helper add its items to this list.
        addLazyColumnItems(scope = this)
    }
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // This panel is pinned to the bottom centre of the full-size Box, with 30dp padding on
        // every side.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(Color(0xFFF8F8F9))
                .padding(30.dp)
        ) {
            // fillMaxWidth(0.5f) takes half of the width left inside the Column's padding, and the
            // button is then centred horizontally.
            Button(
                onClick = {
                    onGrantStorageClick(
                        context = context,
                        launcher = launcher,
                        navController = navController
                    )
                },
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .height(60.dp)
                    .shadow(elevation = 10.dp, ambientColor = Color.LightGray)
                    .align(Alignment.CenterHorizontally),
                shape = RoundedCornerShape(4),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFE6003E)
                ),
                contentPadding = PaddingValues(5.dp)
            ) {
                Text(stringResource(R.string.grant_storage_permission))
            }
            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}

/**
 * The map only goes into the message passed to tree.d, and no entry is checked, so denied and
 * granted results continue the same way.
 */
private fun onPermissionsResult(
    navController: D2.J_2,
    permissions: Map<String, Boolean>
) {
    val tree = O7.e_2.a
    tree.c("UISteps@!")
    tree.d("Permissions result: $permissions")
    D2.u_2.k(navController, "NotificationPermissionPage")
}

private fun addLazyColumnItems(
    scope: LazyListScope
) {
    // Items are shown in the order they are added: the hard-coded line first, then the two string
    // resources.
    scope.item {
        Text(
            "This page is for requesting storage permission",
        )
    }
    scope.item {
        Text(stringResource(R.string.storage_permission_description))
    }
    scope.item {
        Text(stringResource(R.string.storage_permission_usage))
    }
}

private fun onGrantStorageClick(
    context: Context,
    launcher: ActivityResultLauncher<Array<String>>,
    navController: D2.J_2
) {
    val tree = O7.e_2.a
    tree.c("UISteps@!")
    tree.d("GrantBtn, { \"whichPermission\": \"storage\" }")
    // Only WRITE_EXTERNAL_STORAGE is compared here. If it is not granted, all three permissions
    // are requested and the flow continues in the launcher's onResult callback instead of here.
    if (T1.e_2.a(
            context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        launcher.launch(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
            )
        )
    } else {
        // This branch never reaches onPermissionsResult but passes the same route string.
        tree.d("storage permission already granted")
        D2.u_2.k(navController, "NotificationPermissionPage")
    }
}
