/*
 * Handles a mirror request by first calling onMirror(true, true), whose Boolean result picks the
 * path. When it returns true, only the stop-mirror confirmation dialog is raised and the sheet
 * state is left alone. Otherwise the resolution and projection options are reset to their default
 * strings, projection 0 is saved in preferences, the device selection is cleared to -1, the
 * mirror-config panel is left as the only open panel, and the bottom sheet is shown.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.drarivel.page.home_page.main_page

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import android.app.Activity
import com.drarivel.fusion.R
import com.taldalio.core.utility.PreferenceUtility

suspend fun startMirrorOrReset(
    onMirror: suspend (Boolean, Boolean) -> Boolean,
    showStopMirrorConfirmDialog: MutableState<Boolean>,
    context: Activity,
    mirrorProjectionSelectedOption: MutableState<String>,
    selectedDevice: MutableIntState,
    clipboardExpanded: MutableState<Boolean>,
    shareByExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    preferenceUtility: PreferenceUtility,
    cameraConfigExpanded: MutableState<Boolean>,
    sheetState: ModalBottomSheetState,
    resolutionSelectedOptionDelegate: MutableState<String>,
) {
    val isRunning = onMirror(true, true)
    if (isRunning) {
        // 如果弹出了确认退出投屏的对话框，就不要重置下面这些UI的选项了
        showStopMirrorConfirmDialog.value = true
    } else {
        // Both option labels come from string resources, so they follow the device language.
        resolutionSelectedOptionDelegate.value = context.getString(R.string.PhoneOriginResolution)
        mirrorProjectionSelectedOption.value = context.getString(R.string.ProjectToWindow)
        selectedDevice.intValue = -1
        clipboardExpanded.value = false
        shareByExpanded.value = false
        sharePhotoExpanded.value = false
        mirrorConfigExpanded.value = false
        mirrorConfigExpanded.value = true
        preferenceUtility.projection = 0
        cameraConfigExpanded.value = false
        sheetState.show()
    }
}
