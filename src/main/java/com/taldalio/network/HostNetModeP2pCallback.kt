/*
 * Turns P2P helper callbacks into messages on HostNetMode's control channel. A connection becomes
 * NetMsgWiFiDirectSettled and a disconnection NetMsgWiFiDirectLost, both carrying the netSpec of
 * the message captured at construction.
 */
package com.taldalio.network

import kotlinx.coroutines.channels.trySendBlocking
import timber.log.Timber
import com.taldalio.common.ConnectKey
import java.net.InetAddress

class HostNetModeP2pCallback(
    private val mode: HostNetMode,
    private val msg: NetMsg
) : IP2pCallback {
    /**
     * Holds the last connected network; a disconnect that comes before any connect sends nothing.
     */
    var directNetworkHolder: WiFiDirectNetwork? = null

    override fun onConnectWifiDirect(
        token: Long,
        connectKey: ConnectKey,
        networkInterface: String,
        groupOwnerAddress: InetAddress,
        networkId: Int,
        recoverFlag: Boolean
    ) {
        Timber.tag("host-net-mode")
        Timber.d("onConnectWifiDirect, $networkInterface, $groupOwnerAddress, $networkId")
        val network = WiFiDirectNetwork(
            networkInterface,
            groupOwnerAddress,
            networkId,
            recoverFlag
        )
        directNetworkHolder = network
        mode.cChannel?.let {
            // msg must be a NetMsgUseWiFiDirect, or the cast throws. trySendBlocking blocks the
            // calling thread until the message is queued or the channel closes. If cChannel is
            // null, nothing is sent.
            it.trySendBlocking(NetMsgWiFiDirectSettled((msg as NetMsgUseWiFiDirect).netSpec, network))
        }
    }

    override fun onDisconnectWifiDirect(connectKey: ConnectKey) {
        Timber.tag("host-net-mode")
        Timber.d("onDisconnectWifiDirect")
        // The holder is not cleared here, so each later disconnect sends Lost again with the same
        // network.
        val directNetwork = directNetworkHolder ?: return
        mode.cChannel?.let {
            it.trySendBlocking(NetMsgWiFiDirectLost((msg as NetMsgUseWiFiDirect).netSpec, directNetwork))
        }
    }
}
