/*
 * Passes a fixed message name to e_2.a.d, then has the host's p2p control send a Wi-Fi Direct
 * disconnect request to the PC.
 */
package com.drarivel.core

import O7.e_2

internal class WifiDirectDisconnectAction(
    private val host: CentralHost
) {
    suspend operator fun invoke() {
        e_2.a.d("MSG_SEND_WIFI_DIRECT_DISCONNECT_REQUEST_TO_PC")
        host.p2pControl.sendWifiDirectDisconnectRequestToPc()
    }
}
