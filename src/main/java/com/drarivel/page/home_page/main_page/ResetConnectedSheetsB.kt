/*
 * Calls g(-1) on selectedDevice, which must be a b0_2 or the cast throws, and then sets all five
 * expanded flags to false.
 */
package com.drarivel.page.home_page.main_page

import androidx.compose.runtime.MutableState
import q0.X_2
import x0.V_2
import x0.b0_2

suspend fun resetConnectedSheetsB(
    selectedDevice: V_2,
    clipboardExpanded: MutableState<Boolean>,
    shareByExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    sheetState: X_2
) {
    (selectedDevice as b0_2).g(-1)
    clipboardExpanded.value = false
    shareByExpanded.value = false
    sharePhotoExpanded.value = false
    mirrorConfigExpanded.value = false
    cameraConfigExpanded.value = false
    // Runs after the flags are cleared, matching the order in the observer's ordinal 0 branch.
    sheetState.b()
}
