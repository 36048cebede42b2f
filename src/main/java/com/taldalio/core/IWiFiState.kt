/*
 * Receives the Wi-Fi enabled state, both as an initial value and on changes.
 */
package com.taldalio.core

interface IWiFiState {
    fun onWiFiState(isEnabled: Boolean)
    fun onWiFiInit(isEnabled: Boolean)
}
