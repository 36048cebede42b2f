/*
 * Holds one Wi-Fi Direct session's data: a fixed tag, key, P2P channel and handler thread, plus
 * var fields for state, names, owner address, interface, sent flag and network id that are changed
 * in place.
 */
package com.taldalio.network

import android.net.wifi.p2p.WifiP2pManager
import android.os.HandlerThread
import com.taldalio.common.ConnectKey
import java.net.InetAddress

data class WiFiDirectStatus (
    val tag: Long,
    val connectKey: ConnectKey,
    val p2pChannel: WifiP2pManager.Channel,
    val p2pThread: HandlerThread,
    var state: WiFiDirectState,
    var groupName: String?,
    var thisDeviceName: String?,
    var groupOwnerAddress: InetAddress?,
    var interfaceName: String?,
    var deviceNameSend: Boolean,
    var networkId:Int
)
