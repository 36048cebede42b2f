/*
 * Feeds network-request events into a flow channel by emitting a NetNotifyScope, registering a
 * NetModeCallback with ConnectivityManager, then unregistering it when the channel closes.
 */
package com.taldalio.network

import android.net.NetworkRequest
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class NetCallbackFlowBody(
    private val timeoutMs: Int?,
    private val service: NetModeService,
    private val request: NetworkRequest
) {

    suspend fun run(channel: ProducerScope<NetNotify>) {
        channel.send(NetNotifyScope(channel))
        val callback = NetModeCallback(channel)
        // A null timeout requests without limit; otherwise the timeout overload gets the
        // milliseconds.
        if (timeoutMs == null) {
            service.connectivityManager.requestNetwork(request, callback)
        } else {
            service.connectivityManager.requestNetwork(request, callback, timeoutMs)
        }
        // Suspends until collection ends, so the callback stays registered exactly that long.
        channel.awaitClose {
            service.connectivityManager.unregisterNetworkCallback(callback)
        }
    }
}
