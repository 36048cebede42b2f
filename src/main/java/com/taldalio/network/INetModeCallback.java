/*
 * Callback with two hooks: one receives an already-connected SSID, the other a connectivity
 * scenario and a network mode.
 */
package com.taldalio.network;

import com.taldalio.devstub.CheckConnectivityScenario;

public interface INetModeCallback {

    void onApModeAlreadyConnected(String ssid);

    void notifyCheckServer(CheckConnectivityScenario scenario, NetworkMode mode);
}
