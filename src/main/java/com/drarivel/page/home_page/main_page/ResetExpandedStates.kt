/*
 * Clears the device selection to -1 and collapses the five expandable panels. It then suspends
 * until the bottom sheet is hidden.
 */
package com.drarivel.page.home_page.main_page

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

suspend fun resetExpandedStates(
    selectedDevice: MutableIntState,
    clipboardExpanded: MutableState<Boolean>,
    shareByExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    sheetState: SheetState
) {
    selectedDevice.intValue = -1
    clipboardExpanded.value = false
    shareByExpanded.value = false
    sharePhotoExpanded.value = false
    mirrorConfigExpanded.value = false
    cameraConfigExpanded.value = false
    // This is the only suspending step, so everything above is applied even if it is cancelled.
    sheetState.hide()
}
