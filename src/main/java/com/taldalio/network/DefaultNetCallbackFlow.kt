/*
 * Bridges the default-network callback into scope. It first sends a NetNotifyScope carrying scope,
 * then registers a NetModeCallback with the connectivity manager, and gives d_2.a a closure that
 * unregisters it.
 */
package com.taldalio.network

import h7.d_2
import w6.u_2

class DefaultNetCallbackFlow(private val service: NetModeService) {
    internal suspend operator fun invoke(scope: u_2)  {
        // This is sent before registration, so it goes out ahead of anything the callback sends.
        scope.l(NetNotifyScope(scope))
        val callback = NetModeCallback(scope)
        service.connectivityManager.registerDefaultNetworkCallback(callback)
        d_2.a(scope, unregisterCallback(service, callback))
    }

    companion object {
        /**
         * Returns a closure that captures the same callback instance that was registered, rather
         * than unregistering it at once.
         */
        private fun unregisterCallback(
            service: NetModeService,
            callback: NetModeCallback
        ) : () -> Unit {
            return {
                service.connectivityManager.unregisterNetworkCallback(callback)
            }
        }
    }
}
