/*
 * Callback contract for Wi-Fi Direct link changes. A connect carries the token, connect key,
 * interface name, group owner address, network id and recover flag, while a disconnect carries
 * only the key.
 */
package com.taldalio.network

import com.taldalio.common.ConnectKey

import java.net.InetAddress

interface IP2pCallback {

    fun onConnectWifiDirect(
        token: Long,
        connectKey: ConnectKey,
        networkInterface: String,
        groupOwnerAddress: InetAddress,
        networkId: Int,
        recoverFlag: Boolean
    )

    fun onDisconnectWifiDirect(connectKey: ConnectKey)
}
