/*
 * Runs a suspend connectivity check; on success it resets the page's expansion flags so only the
 * photo-sharing one ends up true, alongside calls on the device selection and sheet state, and on
 * failure it shows a network warning toast instead.
 */
package com.drarivel.page.home_page.main_page

import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import x0.V_2
import x0.X_2
import com.drarivel.page.component.custom.toast.ToastInfo

internal suspend fun checkConnectivityThenSelect(
    checkConnectivity: suspend () -> Boolean,
    selectedDevice: V_2,
    clipboardExpanded: X_2<Boolean>,
    shareByExpanded: X_2<Boolean>,
    sharePhotoExpanded: X_2<Boolean>,
    mirrorConfigExpanded: X_2<Boolean>,
    cameraConfigExpanded: X_2<Boolean>,
    sheetState: q0.X_2,
    showToast: X_2<ToastInfo?>,
    context: Activity
) {
    if (checkConnectivity()) {
        selectedDevice.g(-1)
        clipboardExpanded.value = false
        shareByExpanded.value = false
        sharePhotoExpanded.value = true
        mirrorConfigExpanded.value = false
        cameraConfigExpanded.value = false
        sheetState.c()
    } else {
        // The toast write is confined to Dispatchers.Main, whatever thread the connectivity check
        // resumed on.
        withContext(Dispatchers.Main) {
            showNetworkIssueToast(showToast, context)
        }
    }
}
