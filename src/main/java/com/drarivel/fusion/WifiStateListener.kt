/*
 * Forwards both the initial and later Wi-Fi enabled flags from the IWiFiState callbacks into the
 * activity's uiStateModel through updateIsWifiEnabled.
 */
package com.drarivel.fusion

import com.taldalio.core.IWiFiState

/**
 * 在这里通过Activity拿其他资源.
 */
class WifiStateListener(
    private val activity: PxigoMainActivity
) : IWiFiState {

    override fun onWiFiInit(enable: Boolean) {
        activity.uiStateModel.updateIsWifiEnabled(enable)
    }

    override fun onWiFiState(enable: Boolean) {
        activity.uiStateModel.updateIsWifiEnabled(enable)
    }

}
