/*
 * Two suspend helpers reset the connected-device panel state: both set the selected device to -1
 * and all but one section flag to false. The first also clears the shareBy flag and hides the
 * bottom sheet, while the second sets only shareBy true and shows the sheet. Since hide and show
 * are suspend calls that animate the sheet, callers must run these helpers inside a coroutine.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.drarivel.page.home_page.main_page

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState


suspend fun resetConnectedState(
    selectedDevice: MutableIntState,
    clipboardExpanded: MutableState<Boolean>,
    shareByExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    sheetState: ModalBottomSheetState,
) {
    // -1 marks that no device is selected.
    selectedDevice.intValue = -1
    clipboardExpanded.value = false
    shareByExpanded.value = false
    sharePhotoExpanded.value = false
    mirrorConfigExpanded.value = false
    cameraConfigExpanded.value = false
    sheetState.hide()
}

internal suspend fun selectShareByOnly(
    selectedDevice: MutableIntState,
    clipboardExpanded: MutableState<Boolean>,
    shareByExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    sheetState: ModalBottomSheetState
) {
    selectedDevice.intValue = -1
    clipboardExpanded.value = false
    // Only this flag is set true, so the sheet opens with just the share-by section expanded.
    shareByExpanded.value = true
    sharePhotoExpanded.value = false
    mirrorConfigExpanded.value = false
    cameraConfigExpanded.value = false
    sheetState.show()
}
