package com.drarivel.page.home_page.main_page

import q0.W_2
import x0.V_2
import x0.X_2
import x0.b0_2

suspend fun selectClipboardOnly(
    selectedDevice: V_2,
    clipboardExpanded: X_2<Boolean>,
    shareByExpanded: X_2<Boolean>,
    sharePhotoExpanded: X_2<Boolean>,
    mirrorConfigExpanded: X_2<Boolean>,
    cameraConfigExpanded: X_2<Boolean>,
    sheetState: W_2
) {
    (selectedDevice as b0_2).h(-1)
    // No connectivity check here, unlike the share-photo path; only the clipboard panel stays
    // expanded.
    clipboardExpanded.value = true
    shareByExpanded.value = false
    sharePhotoExpanded.value = false
    mirrorConfigExpanded.value = false
    cameraConfigExpanded.value = false
    sheetState.c()
}
