/*
 * Casts selectedDevice to b0_2 (throwing otherwise), calls g(-1), then sheetState.b().
 */
package com.drarivel.page.home_page.device_page

import q0.X_2
import x0.V_2
import x0.b0_2

suspend fun resetDeviceAndHideSheet(
    selectedDevice: V_2,
    sheetState: X_2,
) {
    (selectedDevice as b0_2).g(-1)
    sheetState.b()
}
