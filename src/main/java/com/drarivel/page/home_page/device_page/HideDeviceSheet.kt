/*
 * Suspends until the modal bottom sheet finishes hiding, so callers need a coroutine.
 */
package com.drarivel.page.home_page.device_page

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
suspend fun hideDeviceSheet(
    sheetState: ModalBottomSheetState,
) {
    sheetState.hide()
}
