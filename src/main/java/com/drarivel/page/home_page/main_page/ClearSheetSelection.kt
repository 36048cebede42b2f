/*
 * Resets the home page's bottom sheet: the selected device index becomes -1 and all five content
 * flags become false before the sheet is hidden. Because SheetState.hide() suspends while the
 * sheet animates away, callers must run this inside a coroutine.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.drarivel.page.home_page.main_page

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Clears the device selection and every sheet flag, then hides the bottom sheet.
suspend fun clearSheetSelection(
    selectedDevice:MutableIntState,
    clipboardExpanded:MutableState<Boolean>,
    shareByExpanded:MutableState<Boolean>,
    sharePhotoExpanded:MutableState<Boolean>,
    mirrorConfigExpanded:MutableState<Boolean>,
    cameraConfigExpanded:MutableState<Boolean>,
    sheetState:SheetState
) {
    selectedDevice.intValue = -1
    clipboardExpanded.value = false
    shareByExpanded.value = false
    sharePhotoExpanded.value = false
    mirrorConfigExpanded.value = false
    cameraConfigExpanded.value = false
    // Flags are cleared before hiding, so a later Expanded with no flag set is logged by
    // SheetStateCollector as "Action".
    sheetState.hide()
}
