@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.drarivel.page.home_page.main_page

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ExperimentalMaterialApi

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Clears the device selection, collapses all sections and closes the sheet.
 */
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun resetSelectionState(
  selectedDevice: MutableIntState,
  clipboardExpanded: MutableState<Boolean>,
  shareByExpanded: MutableState<Boolean>,
  sharePhotoExpanded: MutableState<Boolean>,
  mirrorConfigExpanded: MutableState<Boolean>,
  cameraConfigExpanded: MutableState<Boolean>,
  sheetState: ModalBottomSheetState
) {
  // -1 means no device is selected. All five flags are cleared before sheetState.hide() runs.
  selectedDevice.intValue = -1
  clipboardExpanded.value = false
  shareByExpanded.value = false
  sharePhotoExpanded.value = false
  mirrorConfigExpanded.value = false
  cameraConfigExpanded.value = false
  sheetState.hide()
}
