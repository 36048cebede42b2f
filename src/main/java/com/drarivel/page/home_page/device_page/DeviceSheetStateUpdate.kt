package com.drarivel.page.home_page.device_page

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

/**
 * Unlike the other sheet helpers this shows the sheet rather than hiding it; needs a coroutine.
 */
@OptIn(ExperimentalMaterialApi::class)
suspend fun deviceSheetStateUpdate(
    sheetState: ModalBottomSheetState,
) {
    sheetState.show()
}
