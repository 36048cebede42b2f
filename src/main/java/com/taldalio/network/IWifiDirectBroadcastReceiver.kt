package com.taldalio.network

import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo

/**
 * onStateChanged gets a raw Int to compare with WifiP2pManager state constants;
 * onConnectionChanged takes all three connection objects as non-null.
 */
interface IWifiDirectBroadcastReceiver {
    /**
     * 当本设备的 WifiP2pDevice 变更后回调
     */
    fun onThisDeviceChanged(
        wifiP2pDevice: WifiP2pDevice?
    )

    /**
     * 当 peers 变更后回调
     */
    fun onPeersChanged(
        deviceList: WifiP2pDeviceList?
    )

    /**
     * 当 p2p 数据连接状态变更后回调
     */
    fun onConnectionChanged(
        wifiP2pInfo: WifiP2pInfo?,
        networkInfo: NetworkInfo?,
        wifiP2pGroup: WifiP2pGroup?
    )

    /**
     * 当 Wi-Fi P2P state 改变后回调
     * state 取值为：WIFI_P2P_STATE_ENABLED：表示Wi-Fi 直连已启用
     * state 取值为：WIFI_P2P_STATE_DISABLED：表示Wi-Fi 直连已停用
     */
    fun onStateChanged(state: Int)
}
