/*
 * Switches the home page's bottom sheet to the clipboard panel alone. It clears the device
 * selection to -1, sets the clipboard flag and turns off the other four panel flags, then suspends
 * while the sheet is shown.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.drarivel.page.home_page.main_page

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState


suspend fun selectClipboardOnly(
    selectedDevice: MutableIntState,
    clipboardExpanded: MutableState<Boolean>,
    shareByExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    sheetState: ModalBottomSheetState
) {
    selectedDevice.intValue = -1
    clipboardExpanded.value = true
    shareByExpanded.value = false
    sharePhotoExpanded.value = false
    mirrorConfigExpanded.value = false
    cameraConfigExpanded.value = false
    // show() is a suspending call that animates the sheet open, so this function must be called
    // from a coroutine.
    sheetState.show()
}
