/*
 * Callback for Wi-Fi Direct links. The connect hook gets the thread id, connect key, device name,
 * host address, port and group-owner flag. The disconnect hook gets only the connect key.
 */
package com.taldalio.network;

import com.taldalio.common.ConnectKey;

import java.net.InetAddress;

public interface IP2pCallback {

    void onConnectWifiDirect(
            long threadId,
            ConnectKey connectKey,
            String deviceName,
            InetAddress hostAddress,
            int port,
            boolean groupOwner
    );

    void onDisconnectWifiDirect(ConnectKey connectKey);
}
