/*
 * Callback contract for requesting a server check under a scenario and network mode, and for
 * reporting an AP SSID that is already connected.
 */
package com.taldalio.network

import com.taldalio.devstub.CheckConnectivityScenario

interface INetModeCallback {

    fun notifyCheckServer(
        scenario: CheckConnectivityScenario,
        networkMode: NetworkMode
    )

    fun onApModeAlreadyConnected(ssid: String)
}
