/*
 * Two Wi-Fi callbacks, each receiving only whether Wi-Fi is enabled.
 */
package com.taldalio.core;

public interface IWiFiState {
    void onWiFiInit(boolean enabled);

    void onWiFiState(boolean enabled);
}
