/*
 * Message reporting the current peer list; the list may be null.
 */
package com.taldalio.network

import android.net.wifi.p2p.WifiP2pDeviceList

data class PeersChanged(val deviceList: WifiP2pDeviceList?) : P2pMessage
