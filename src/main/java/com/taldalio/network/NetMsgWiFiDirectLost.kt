/*
 * NetMsg pairing a NetSpec with a WiFiDirectNetwork instead of an Android Network.
 */
package com.taldalio.network

internal data class NetMsgWiFiDirectLost(
    val netSpec: NetSpec,
    val directNetwork: WiFiDirectNetwork
) : NetMsg
