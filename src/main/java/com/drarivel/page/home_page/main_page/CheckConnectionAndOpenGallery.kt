/*
 * Checks connectivity through the passed-in check. Offline, it posts a warning toast on the main
 * thread. Online, it resets the home page's panels and bottom sheet, then launches a gallery app.
 */
package com.drarivel.page.home_page.main_page

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.drarivel.page.component.custom.toast.ToastInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LogTrees

suspend fun checkConnectionAndOpenGallery(
    checkConnectivity: suspend () -> Boolean,
    selectedDevice: MutableIntState,
    clipboardExpanded: MutableState<Boolean>,
    shareByExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    sheetState: SheetState,
    context: Activity,
    showToast: MutableState<ToastInfo?>
) {
    // Only the toast write is moved to the main thread; the check runs in the caller's context.
    if (!checkConnectivity()) {
        withContext(Dispatchers.Main) {
            showNetworkIssueToastFromGallery(showToast, context)
        }
    } else {
        LogTrees.tag("UISteps@!")
        LogTrees.d("")
        // The reset suspends until the sheet is hidden, so the sheet is closed before the gallery
        // opens.
        resetExpandedStates(
            selectedDevice, clipboardExpanded, shareByExpanded,
            sharePhotoExpanded, mirrorConfigExpanded, cameraConfigExpanded,
            sheetState
        )
        // Opens the system gallery app
        try {
            // The selector matches any app in the gallery category, and NEW_TASK starts it in its
            // own task.
            Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .also { gallery -> context.startActivity(gallery) }
        } catch (e: ActivityNotFoundException) {
            // With no gallery app, the failure is only logged and the reset state is kept.
            LogTrees.w(e, "No gallery app available")
        }
    }
}
