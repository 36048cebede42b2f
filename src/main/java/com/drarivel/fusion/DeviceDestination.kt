/*
 * Exposes the Device page as a navigation destination. It passes the controller and the current
 * uiState value, and the read during composition makes state changes recompose the page.
 */
package com.drarivel.fusion

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.drarivel.page.home_page.device_page.Device
import D2.J_2
import D2.h_2
import X.j

internal class DeviceDestination(
    private val navController: J_2,
    private val uiState: State<MainUiState>,
) {
    @Composable
    operator fun invoke(scope: j, entry: h_2) {
        Device(navController = navController, uiState = uiState.value)
    }
}
