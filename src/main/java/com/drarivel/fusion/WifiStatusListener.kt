/*
 * Sends both the initial Wi-Fi state and every later change through the same update on the
 * activity's UI state model, so the two callbacks behave the same.
 */
package com.drarivel.fusion

import com.taldalio.core.IWiFiState

/**
 * WiFi 状态监听器实现
 * 将状态更新传递给 [UiStateModel]。
 */
class WifiStatusListener(private val activity: PxigoMainActivity) : IWiFiState {

    /**
     * WiFi 初始化时的状态回调
     */
    override fun onWiFiInit(isEnabled: Boolean) {
        activity.uiStateModel.updateIsWifiEnabled(isEnabled)
    }

    /**
     * WiFi 状态发生变化时的回调
     */
    override fun onWiFiState(isEnabled: Boolean) {
        activity.uiStateModel.updateIsWifiEnabled(isEnabled)
    }
}
