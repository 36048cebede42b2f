/*
 * NetMsg pairing a NetSpec with a WiFiDirectNetwork, compared by value.
 */
package com.taldalio.network

internal data class NetMsgWiFiDirectSettled(
    val netSpec: NetSpec,
    val network: WiFiDirectNetwork
) : NetMsg
