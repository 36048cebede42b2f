package com.drarivel.page.home_page.main_page

import q0.W_2
import x0.V_2
import x0.X_2

/**
 * Passes -1 to selectedDevice and sets all five expanded flags to false before the final
 * sheetState call.
 */
suspend fun resetConnectedState(
    selectedDevice: V_2,
    clipboardExpanded: X_2<Boolean>,
    shareByExpanded: X_2<Boolean>,
    sharePhotoExpanded: X_2<Boolean>,
    mirrorConfigExpanded: X_2<Boolean>,
    cameraConfigExpanded: X_2<Boolean>,
    sheetState: W_2,
) {
    selectedDevice.h(-1)
    clipboardExpanded.value = false
    shareByExpanded.value = false
    sharePhotoExpanded.value = false
    mirrorConfigExpanded.value = false
    cameraConfigExpanded.value = false
    sheetState.b()
}
