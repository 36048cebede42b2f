/*
 * Resets the main page's menus in one suspend call by writing false into five Compose MutableState
 * flags and then calling b() on the sheet state, after the device argument is cast to b0_2 and
 * given -1.
 */
package com.drarivel.page.home_page.main_page

import x0.V_2
import x0.b0_2
import q0.X_2

// Clears the selected device, collapses every menu and hides the sheet.
private suspend fun closeMenusAfterSelectionSecond(
    selectedDevice: V_2,
    clipboardExpanded: androidx.compose.runtime.MutableState<Boolean>,
    shareByExpanded: androidx.compose.runtime.MutableState<Boolean>,
    sharePhotoExpanded: androidx.compose.runtime.MutableState<Boolean>,
    mirrorConfigExpanded: androidx.compose.runtime.MutableState<Boolean>,
    cameraConfigExpanded: androidx.compose.runtime.MutableState<Boolean>,
    sheetState: X_2,
) {
    (selectedDevice as b0_2).g(-1)
    // Writing false here recomposes each composable that reads these MutableState flags; none of
    // the writes happen if the cast above throws ClassCastException.
    clipboardExpanded.value = false
    shareByExpanded.value = false
    sharePhotoExpanded.value = false
    mirrorConfigExpanded.value = false
    cameraConfigExpanded.value = false
    // Invoked only after all the flags are cleared.
    sheetState.b()
}
