/*
 * Opens the bottom sheet on the share-photo panel only when the supplied connectivity check
 * returns true; otherwise it shows a network-issue toast instead. On success it clears the device
 * selection to -1, sets only the share-photo flag among the five panel flags, and suspends while
 * the sheet is shown. The failure path leaves every panel flag and the sheet untouched.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.drarivel.page.home_page.main_page

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import android.app.Activity
import com.drarivel.page.component.custom.toast.ToastInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun selectSharePhotoIfConnected(
    checkConnectivity: suspend () -> Boolean,
    selectedDevice: MutableIntState,
    clipboardExpanded: MutableState<Boolean>,
    shareByExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    sheetState: ModalBottomSheetState,
    showToast: MutableState<ToastInfo>,
    context: Activity
) {
    if (checkConnectivity()) {
        selectedDevice.intValue = -1
        clipboardExpanded.value = false
        shareByExpanded.value = false
        sharePhotoExpanded.value = true
        mirrorConfigExpanded.value = false
        cameraConfigExpanded.value = false
        sheetState.show()
    } else {
        // withContext(Dispatchers.Main) runs the toast update on the main thread, whichever
        // dispatcher the caller is using.
        withContext(Dispatchers.Main) {
            showNetworkIssueToast(showToast, context)
        }
    }
}
