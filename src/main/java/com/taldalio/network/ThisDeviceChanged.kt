/*
 * A P2pMessage carrying a nullable WifiP2pDevice, so anything receiving it must handle null.
 */
package com.taldalio.network

import android.net.wifi.p2p.WifiP2pDevice

internal data class ThisDeviceChanged(val device: WifiP2pDevice?) : P2pMessage
