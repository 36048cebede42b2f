/*
 * Shows a screen that explains why the app wants storage and media access, asks for it, and then
 * moves on to the "NotificationPermissionPage" route. StoragePermissionPage owns the single
 * showPurposeDialog state and the permission launcher, and passes both down to the content and
 * dialog composables. The bottom button sets the state to true, the dialog's cancel action and
 * outside dismissal set it to false, and the launcher's result callback handles the step after the
 * system prompt. The confirm path, the cancel button and the permission result all navigate to the
 * next page. Tapping outside the dialog only hides it.
 */
package com.drarivel.page.permission_page

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.navigation.NavHostController
import com.drarivel.fusion.R
import timber.log.Timber

/**
 * Stacks two layers: the Scaffold with the list and dialog under a fixed font scale, and a Box
 * with the grant button drawn after it, so the Box lies on top.
 */
@Composable
fun StoragePermissionPage(navController: NavHostController) {
    val context = LocalContext.current
    // Starts as true, so the purpose dialog is already open the first time the page is composed.
    val showPurposeDialog = remember { mutableStateOf(true) }

    // Registered during composition so it lives as long as this page does. The callback gets one
    // entry per requested permission name, but it navigates the same way whatever the granted
    // values are.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
        onResult = { permissions ->
            onPermissionResult(navController, permissions)
        }
    )

    // Keep the density but ignore the system font scale
    CompositionLocalProvider(
        LocalDensity provides Density(LocalDensity.current.density, fontScale = 1f)
    ) {
        Scaffold(topBar = {}) { paddingValues ->
            StoragePermissionPageContent(
                paddingValues = paddingValues,
                showPurposeDialog = showPurposeDialog,
                context = context,
                permissionLauncher = permissionLauncher,
                navController = navController
            )
        }
    }

    // Sits outside the CompositionLocalProvider block, so the system font scale still applies to
    // the grant button's label here.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(Color(0xFFF8F8F9))
                .padding(30.dp)
        ) {
            // Reopens the purpose dialog rather than launching the request, so the system prompt
            // is only ever reached through the dialog's confirm button.
            Button(
                onClick = { onGrantClick(showPurposeDialog) },
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .height(60.dp)
                    .shadow(elevation = 10.dp, ambientColor = Color.LightGray)
                    .align(Alignment.CenterHorizontally),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE6003E)),
                contentPadding = PaddingValues(5.dp),
                content = { NotificationPermissionNextButton() }
            )
            // Adds 30dp under the button on top of the column's 30dp padding, which lifts the
            // button further from the bottom edge.
            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}

@Composable
private fun StoragePermissionPageContent(
    paddingValues: PaddingValues,
    showPurposeDialog: MutableState<Boolean>,
    context: Context,
    permissionLauncher: ActivityResultLauncher<Array<String>>,
    navController: NavHostController
) {
    // Insets the list by the Scaffold's padding so it stays clear of the empty top bar slot.
    Box(
        modifier = Modifier.padding(paddingValues),
        contentAlignment = Alignment.Center
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .semantics { applyWelcomeSemantics(this) },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            buildLazyColumnContent(this)
        }
    }
    // Reads the state in composition, so any write to showPurposeDialog recomposes here and shows
    // or removes the dialog.
    if (showPurposeDialog.value) {
        // Both actions go in the confirmButton slot as a column of buttons, and no separate
        // dismissButton is given.
        AlertDialog(
            onDismissRequest = { hidePurposeDialog(showPurposeDialog) },
            confirmButton = { PurposeDialogContent(context, permissionLauncher, navController, showPurposeDialog) },
            text = { PermissionPurpose(R.string.DataPermit, R.string.DataPurpose) }
        )
    }
}

@Composable
private fun PurposeDialogContent(
    context: Context,
    permissionLauncher: ActivityResultLauncher<Array<String>>,
    navController: NavHostController,
    showPurposeDialog: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Confirm: either starts the system request or, if storage write access is already held,
        // goes straight to the next page.
        Button(
            onClick = { onRequestPermissionClick(navController, context, permissionLauncher) },
            modifier = Modifier
                .width(246.dp)
                .height(44.dp),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE6003E)),
            contentPadding = PaddingValues(5.dp),
            content = { PermissionConfirmLabel() }
        )
        Spacer(modifier = Modifier.height(15.dp))
        // Cancel: leaves for the next page without asking for anything, then clears the dialog
        // flag.
        Button(
            onClick = { onDismissClick(navController, showPurposeDialog) },
            modifier = Modifier
                .width(246.dp)
                .height(44.dp),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFECF1F8)),
            contentPadding = PaddingValues(5.dp),
            content = { NotificationPermissionCancelButton() }
        )
        Spacer(modifier = Modifier.height(15.dp))
    }
}

private fun onGrantClick(showPurposeDialog: MutableState<Boolean>) {
    // Timber applies this tag only to the next log call made on the same thread, which is the line
    // below.
    Timber.tag("UISteps@!")
    Timber.d("GrantBtn, { \"whichPermission\": \"storage\" }")
    showPurposeDialog.value = true
}

private fun onPermissionResult(navController: NavHostController, permissions: Map<String, Boolean>) {
    Timber.tag("UISteps@!")
    Timber.d("Permissions result: $permissions")
    navController.navigate("NotificationPermissionPage")
}

private fun onRequestPermissionClick(
    navController: NavHostController,
    context: Context,
    permissionLauncher: ActivityResultLauncher<Array<String>>
) {
    // The choice depends only on WRITE_EXTERNAL_STORAGE. When that permission is held, no request
    // is made for the two media permissions either, and the app moves on.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        // Asks for all three permissions in one system prompt. The answer arrives later in
        // onPermissionResult, not here.
        permissionLauncher.launch(
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        )
    } else {
        // No tag is set before this call, so it logs under Timber's default tag.
        Timber.d("storage permission already granted")
        navController.navigate("NotificationPermissionPage")
    }
}

private fun onDismissClick(navController: NavHostController, showPurposeDialog: MutableState<Boolean>) {
    navController.navigate("NotificationPermissionPage")
    showPurposeDialog.value = false
}

/**
 * Used for back presses or taps outside the dialog. The user stays on this page and can reopen the
 * dialog with the grant button.
 */
private fun hidePurposeDialog(showPurposeDialog: MutableState<Boolean>) {
    showPurposeDialog.value = false
}

private fun applyWelcomeSemantics(semantics: SemanticsPropertyReceiver) {
    // Lets UI tests find the list by the tag "WelcomeView".
    semantics.testTag = "WelcomeView"
}

/**
 * Adds the icon and the title as two separate lazy items, shown in that order.
 */
private fun buildLazyColumnContent(content: LazyListScope) {
    content.item { PermissionAppIcon() }
    content.item { NotificationPermissionTitle() }
}
