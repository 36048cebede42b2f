package com.drarivel.page.home_page.device_page

import q0.X_2

/**
 * Same as resetDeviceAndHideSheet but leaves the device untouched; callable only from coroutines.
 */
suspend fun hideDeviceSheet(
    sheetState: X_2,
) {
    sheetState.b()
}
