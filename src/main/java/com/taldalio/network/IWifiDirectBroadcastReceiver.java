/*
 * Four callbacks carrying Android Wi-Fi P2P framework data: an int state, the peer list, a
 * connection change with its P2P info, network info and group, and changes to this device.
 */
package com.taldalio.network;

import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;

public interface IWifiDirectBroadcastReceiver {

    /**
     * The state arrives as a raw int; this interface places no range on it.
     */
    void onStateChanged(int state);

    void onPeersChanged(WifiP2pDeviceList peerList);

    void onConnectionChanged(
            WifiP2pInfo wifiP2pInfo,
            NetworkInfo networkInfo,
            WifiP2pGroup wifiP2pGroup
    );

    void onThisDeviceChanged(WifiP2pDevice wifiP2pDevice);
}
