/*
 * Turns Wi-Fi Direct connect and disconnect callbacks into messages on the service's channel, each
 * tagged with the netSpec of the message given at construction.
 */
package com.taldalio.network

import com.taldalio.common.ConnectKey
import java.net.InetAddress
import kotlinx.coroutines.channels.trySendBlocking

class DirectConnectionCallback(
    private val service: NetModeService,
    private val msg: NetMsg
) : IP2pCallback {
    /**
     * Set on connect and read on disconnect; while null, a disconnect sends nothing.
     */
    var directNetworkHolder: WiFiDirectNetwork? = null

    override fun onConnectWifiDirect(
        formTime: Long,
        connectKey: ConnectKey,
        networkInterface: String,
        groupOwnerAddress: InetAddress,
        groupOwnerInetAddressInt: Int,
        willRole: Boolean
    ) {
        val network = WiFiDirectNetwork(
            networkInterface, groupOwnerAddress, groupOwnerInetAddressInt, willRole
        )
        directNetworkHolder = network
        // msg must be a NetMsgUseWiFiDirect or the cast throws; nothing is sent when cChannel is
        // null.
        service.cChannel
            ?.trySendBlocking(NetMsgWiFiDirectSettled((msg as NetMsgUseWiFiDirect).netSpec, network))
    }

    override fun onDisconnectWifiDirect(connectKey: ConnectKey) {
        directNetworkHolder?.let {
            service.cChannel
                ?.trySendBlocking(NetMsgWiFiDirectLost((msg as NetMsgUseWiFiDirect).netSpec, it))
        }
    }

}
