/*
 * Looks up a network interface by name. It keeps the interface only if it is not loopback, is up
 * and supports multicast, and returns null otherwise.
 */
package com.taldalio.network

import java.net.NetworkInterface

import kotlinx.coroutines.CoroutineScope

class NetServiceGetNetworkInterface6Lookup(private val interfaceName: String) : suspend (CoroutineScope) -> NetworkInterface? {
    override suspend fun invoke(scope: CoroutineScope): NetworkInterface? =
        NetworkInterface.getByName(interfaceName)?.takeIf {
            !it.isLoopback && it.isUp && it.supportsMulticast()
        }
}
