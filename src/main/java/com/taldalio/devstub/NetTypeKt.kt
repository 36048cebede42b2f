@file:JvmName("NetTypeKt")

package com.taldalio.devstub

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface

/**
 * True when both name the same network: the same handle for Default and Ap, the same interface and
 * group owner for WiFiDirect; two NoNet are the same.
 */
fun NetType.sameNetwork(other: NetType): Boolean {
    return when (this) {
        is NetTypeDefault -> other is NetTypeDefault && networkHandle == other.networkHandle
        is NetTypeAp -> other is NetTypeAp && networkHandle == other.networkHandle
        is NetTypeWiFiDirect -> other is NetTypeWiFiDirect &&
                interfaceName == other.interfaceName && groupOwnerAddress == other.groupOwnerAddress
        is NetTypeNoNet -> other is NetTypeNoNet
    }
}

/**
 * The IPv4 broadcast address of network's interface, from its link properties; null when it has
 * none.
 */
fun findInterfaceBroadcastAddress(context: Context, network: Network): InetAddress? {
    val lp = context.getSystemService(ConnectivityManager::class.java)?.getLinkProperties(network)
        ?: return null
    val address = lp.linkAddresses.map { it.address }.find { it is Inet4Address } ?: return null
    val networkInterface = lp.interfaceName?.let { NetworkInterface.getByName(it) } ?: return null
    return networkInterface.interfaceAddresses.find { it.address == address }?.broadcast
}
