/*
 * Adapts a Wi-Fi P2P action callback to a coroutine: the deferred completes with the failure
 * reason code, or null on success.
 */
package com.taldalio.network

import android.net.wifi.p2p.WifiP2pManager
import kotlinx.coroutines.CompletableDeferred

/**
 * Discover peers
 */
class DiscoverPeersActionListener(
    private val deferred: CompletableDeferred<Int?>
) : WifiP2pManager.ActionListener {

    override fun onFailure(reasonCode: Int) {
        deferred.complete(reasonCode)
    }

    override fun onSuccess() {
        deferred.complete(null)
    }
}
