package com.drarivel.page.home_page.main_page

import x0.V_2
import x0.X_2

internal suspend fun resetSelectionState(
    selectedDevice: V_2,
    clipboardExpanded: X_2<Boolean>,
    shareByExpanded: X_2<Boolean>,
    sharePhotoExpanded: X_2<Boolean>,
    mirrorConfigExpanded: X_2<Boolean>,
    cameraConfigExpanded: X_2<Boolean>,
    sheetState: q0.X_2
) {
    // Clears the device selection like the connectivity path does, but here clipboard is the only
    // section expanded.
    selectedDevice.g(-1)
    clipboardExpanded.value = true
    shareByExpanded.value = false
    sharePhotoExpanded.value = false
    mirrorConfigExpanded.value = false
    cameraConfigExpanded.value = false
    sheetState.c()
}
