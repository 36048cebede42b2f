package com.drarivel.page.home_page.main_page

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import q0.W_2

/**
 * Resets the selected device to -1 and leaves only the share-by section expanded.
 */
internal suspend fun resetConnectedState(
    selectedDevice: MutableIntState,
    clipboardExpanded: MutableState<Boolean>,
    shareByExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    sheetState: W_2
) {
    selectedDevice.intValue = -1
    clipboardExpanded.value = false
    shareByExpanded.value = true
    sharePhotoExpanded.value = false
    mirrorConfigExpanded.value = false
    cameraConfigExpanded.value = false
    sheetState.c()
}
