package com.drarivel.page.home_page.device_page

import q0.X_2

/**
 * Unlike the other sheet helpers this calls c(), not b(); needs a coroutine.
 */
suspend fun deviceSheetStateUpdate(
    sheetState: X_2,
) {
    sheetState.c()
}
