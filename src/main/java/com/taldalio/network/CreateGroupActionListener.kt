/*
 * Bridges a Wi-Fi P2P group-creation callback to a coroutine by completing the deferred with
 * ReasonCodeFail carrying the reason, or ReasonCodeSuccess.
 */
package com.taldalio.network

import android.net.wifi.p2p.WifiP2pManager
import kotlinx.coroutines.CompletableDeferred

class CreateGroupActionListener(
    private val deferred: CompletableDeferred<ReasonCodeResult>
) : WifiP2pManager.ActionListener {

    override fun onFailure(reasonCode: Int) {
        deferred.complete(ReasonCodeFail(reasonCode))
    }

    override fun onSuccess() {
        deferred.complete(ReasonCodeSuccess(Unit))
    }
}
