/*
 * Puts the launcher UI back to a fixed state. It sets the device selection to -1 and collapses the
 * clipboard, share and mirror sections, but leaves camera config expanded. It then stores
 * projection 3 in preferences and finally calls c() on the sheet state.
 */
package com.drarivel.page.home_page.main_page

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.taldalio.core.utility.PreferenceUtility

import q0.W_2

internal suspend fun resetLauncherState(
    selectedDevice: MutableIntState,
    clipboardExpanded: MutableState<Boolean>,
    shareByExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    preferenceUtility: PreferenceUtility,
    sheetState: W_2
) {
    selectedDevice.intValue = -1
    clipboardExpanded.value = false
    shareByExpanded.value = false
    sharePhotoExpanded.value = false
    mirrorConfigExpanded.value = false
    cameraConfigExpanded.value = true
    preferenceUtility.setProjection(3)
    sheetState.c()
}
