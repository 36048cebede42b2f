/*
 * Shows a permission screen for letting the app modify system settings, with a purpose dialog on
 * top and a bottom "Grant" button that reopens that dialog. The dialog's state flag is the only
 * local state: it starts true, the Grant button sets it true, and dismissing the dialog or
 * choosing "Not now" clears it. Both dialog buttons set uiState.permissionFlow and
 * preferenceUtility.permissionFlowCheck to true and navigate to "HomePage". "Go to settings" also
 * opens the system write-settings screen when hasWriteSettingsPermission reports no access, and
 * starts a Play Core update check that writes preferenceUtility.appUpdate once its listeners fire.
 */
package com.drarivel.page.permission_page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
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
import androidx.navigation.NavHostController
import com.drarivel.fusion.UiState
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import com.taldalio.core.utility.PreferenceUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

@Composable
fun WriteSettingPage(navController: NavHostController, preferenceUtility: PreferenceUtility, uiState: UiState) {

    // Starting at true means the dialog appears on the first composition without any tap; remember
    // keeps the value across recompositions of this composable.
    var showPurposeDialog = remember { mutableStateOf(true) }


    val context = LocalContext.current
    // The safe cast gives null when the context is not an Activity; then the settings launch and
    // the update check are both skipped, but the flags are still set and navigation still happens.
    val activity = context as? Activity


    // Only content inside this provider gets the fixed font scale; the bottom Grant box composed
    // after it uses the surrounding density unchanged.
    CompositionLocalProvider(
        LocalDensity provides Density(
            density = LocalDensity.current.density, // Retain the current density
            fontScale = 1f // Set fontScale to 1f so it doesn't scale with the user's setting, text size will not scale
        )
    )  {

        Scaffold(
            topBar = { }
        ) {
            // The Scaffold's content padding is applied here so the list is not drawn under the
            // Scaffold's bars.
            Box(
                modifier = Modifier.padding(it),
                contentAlignment = Alignment.Center
            ) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = Color.White)
                        .semantics { contentDescription = "WelcomeView" },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    item { Text("Write Settings") }
                    item { Text("Allow the app to modify system settings.") }
                }
            }

            // Purpose dialog
            if (showPurposeDialog.value) {
                // Tapping outside or pressing back only hides the dialog; neither flag is set and
                // no navigation occurs on that path.
                AlertDialog(
                    onDismissRequest = { showPurposeDialog.value = false },
                    confirmButton = {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Button(
                                onClick = {
                                    if (activity != null && !hasWriteSettingsPermission(activity)) {
                                        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                        // NEW_TASK lets the settings screen start as its own task.
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        // The "package:" URI targets this app's own entry on the
                                        // settings screen, using the activity's package name.
                                        intent.data = Uri.parse("package:${activity?.packageName}")
                                        activity?.startActivity(intent)
                                    }
                                    uiState.permissionFlow = true
                                    preferenceUtility.permissionFlowCheck = true
                                    // Check for an available app update in the background
                                    CoroutineScope(Dispatchers.IO).launch {
                                        // The coroutine only starts the request; the result
                                        // arrives later through the task listeners, after navigate
                                        // below has already run, so appUpdate can be written once
                                        // HomePage is showing.
                                        try {
                                            // With a null activity the manager is null and the let
                                            // blocks do nothing, so appUpdate keeps its earlier
                                            // value.
                                            val appUpdateManager = activity?.let { AppUpdateManagerFactory.create(it) }
                                            appUpdateManager?.appUpdateInfo?.let { appUpdateInfoTask ->
                                                appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                                                    Timber.tag("updateCheck").d("The latest version: " + appUpdateInfo.availableVersionCode())
                                                    // Only UPDATE_AVAILABLE stores true; any other
                                                    // availability value stores false.
                                                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                                                        Timber.tag("updateCheck").d("The latest version: ${appUpdateInfo.availableVersionCode()} is available now")
                                                        preferenceUtility.appUpdate = true
                                                    } else {
                                                        Timber.tag("updateCheck").d("CherryFusion version is the latest")
                                                        preferenceUtility.appUpdate = false
                                                    }
                                                }
                                                // A failed lookup also stores false, overwriting any
                                                // true left over from an earlier check.
                                                appUpdateInfoTask.addOnFailureListener { e ->
                                                    Timber.tag("updateCheck").e(e, "FailureListener called")
                                                    preferenceUtility.appUpdate = false
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // This catch sees only exceptions thrown while
                                            // creating the manager or registering listeners; a
                                            // failure of the task itself goes to the failure
                                            // listener.
                                            Timber.tag("updateCheck").e("e = $e")
                                        }
                                    }
                                    navController.navigate("HomePage")
                                },
                                modifier = Modifier
                                    .width(246.dp)
                                    .height(44.dp),
                                shape = RoundedCornerShape(4.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE6003E)),
                                contentPadding = PaddingValues(5.dp)
                            ) {
                                Text("Go to settings")
                            }
                            Spacer(modifier = Modifier.height(15.dp))
                            // Sets the same flags and navigates the same way as the first button,
                            // but launches no settings screen and no update check, and also clears
                            // the dialog flag.
                            Button(
                                onClick = {
                                    uiState.permissionFlow = true
                                    preferenceUtility.permissionFlowCheck = true
                                    navController.navigate("HomePage")
                                    showPurposeDialog.value = false
                                },
                                modifier = Modifier
                                    .width(246.dp)
                                    .height(44.dp),
                                shape = RoundedCornerShape(4.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFECF1F8)),
                                contentPadding = PaddingValues(5.dp)
                            ) {
                                Text("Not now")
                            }
                            Spacer(modifier = Modifier.height(15.dp))
                        }
                    },
                    text = { Text("This permission lets the app change system settings.") }
                )
            }
        }
    }

    // Emitted after the provider block, so this box is outside the fixed font scale and its Column
    // is pinned to the bottom edge.
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.BottomCenter)
            .background(color = Color(0xFFF8F8F9))
            .padding(30.dp)
        ) {
            // Only logs and sets the dialog flag back to true, so the purpose dialog is shown
            // again instead of opening settings directly.
            Button(
                onClick = {
                    Timber.tag("UISteps@!").d("GrantBtn, { \"whichPermission\": \"writeSetting\" }")
                    showPurposeDialog.value = true
                },
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .height(60.dp)
                    .shadow(elevation = 10.dp, ambientColor = Color.LightGray)
                    .align(Alignment.CenterHorizontally),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE6003E)),
                contentPadding = PaddingValues(5.dp)
            ) {
                Text("Grant")
            }
            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}

// check if the system allows an app to write system settings
internal fun hasWriteSettingsPermission(context: Context?) : Boolean {
    // Returns whether this app currently holds permission to modify system settings; the dialog's
    // first button uses it to decide whether to open the settings screen.
    return Settings.System.canWrite(context)
}
