/*
 * Carries nullable Wi-Fi P2P connection info, network info and group together as one P2pMessage.
 */
package com.taldalio.network

import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo

data class ConnectionChanged(val wifiP2pInfo: WifiP2pInfo?, val networkInfo: NetworkInfo?, val wifiP2pGroup: WifiP2pGroup?) : P2pMessage
