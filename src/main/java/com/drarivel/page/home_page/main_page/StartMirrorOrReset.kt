package com.drarivel.page.home_page.main_page

import android.app.Activity
import com.drarivel.fusion.R
import com.taldalio.core.utility.PreferenceUtility
import q0.W_2
import x0.V_2
import x0.X_2
import x0.b0_2

suspend fun startMirrorOrReset(
    onMirror: suspend (Boolean, Boolean) -> Boolean,
    showStopMirrorConfirmDialog: X_2<Boolean>,
    context: Activity,
    mirrorProjectionSelectedOption: X_2<String>,
    selectedDevice: V_2,
    clipboardExpanded: X_2<Boolean>,
    shareByExpanded: X_2<Boolean>,
    sharePhotoExpanded: X_2<Boolean>,
    mirrorConfigExpanded: X_2<Boolean>,
    preferenceUtility: PreferenceUtility,
    cameraConfigExpanded: X_2<Boolean>,
    sheetState: W_2,
    resolutionSelectedOptionDelegate: X_2<String>,
) {
    // A true result leads to the stop-confirm dialog instead of a reset, so the current options
    // are kept.
    val mirror = onMirror(true, true)
    if (mirror) {
        // 如果弹出了确认退出投屏的对话框，就不要重置下面这些UI的选项了
        showStopMirrorConfirmDialog.value = true
    } else {
        // Reset path: resolution and projection options go back to their resource strings and the
        // stored projection to 0.
        resolutionSelectedOptionDelegate.value = context.getString(R.string.PhoneOriginResolution)
        mirrorProjectionSelectedOption.value = context.getString(R.string.ProjectToWindow)
        (selectedDevice as b0_2).h(-1)
        clipboardExpanded.value = false
        shareByExpanded.value = false
        sharePhotoExpanded.value = false
        mirrorConfigExpanded.value = false
        mirrorConfigExpanded.value = true
        preferenceUtility.setProjection(0)
        cameraConfigExpanded.value = false
        sheetState.c()
    }
}
