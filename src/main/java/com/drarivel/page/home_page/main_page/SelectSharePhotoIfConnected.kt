package com.drarivel.page.home_page.main_page

import android.app.Activity
import com.drarivel.page.component.custom.toast.ToastInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import q0.W_2
import x0.V_2
import x0.X_2
import x0.b0_2

suspend fun selectSharePhotoIfConnected(
    checkConnectivity: suspend () -> Boolean,
    selectedDevice: V_2,
    clipboardExpanded: X_2<Boolean>,
    shareByExpanded: X_2<Boolean>,
    sharePhotoExpanded: X_2<Boolean>,
    mirrorConfigExpanded: X_2<Boolean>,
    cameraConfigExpanded: X_2<Boolean>,
    sheetState: W_2,
    showToast: X_2<ToastInfo>,
    context: Activity
) {
    if (checkConnectivity()) {
        (selectedDevice as b0_2).h(-1)
        clipboardExpanded.value = false
        shareByExpanded.value = false
        sharePhotoExpanded.value = true
        mirrorConfigExpanded.value = false
        cameraConfigExpanded.value = false
        sheetState.c()
    } else {
        // The connectivity check may resume off the main thread, so the toast state is set on
        // Main.
        withContext(Dispatchers.Main) {
            showNetworkIssueToast(showToast, context)
        }
    }
}
