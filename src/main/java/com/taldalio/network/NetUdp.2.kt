package com.taldalio.network

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import com.taldalio.devstub.NetType
import com.taldalio.devstub.NetTypeAp
import com.taldalio.devstub.NetTypeDefault
import com.taldalio.devstub.NetTypeNoNet
import com.taldalio.devstub.NetTypeWiFiDirect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.StandardProtocolFamily
import java.net.StandardSocketOptions
import java.nio.channels.DatagramChannel
import java.nio.channels.spi.SelectorProvider

private const val TAG = "net-host"

private const val DEBUG = false
private const val DEBUG_UDP4 = false
private const val DEBUG_UDP6 = false

/**
 * Opens a non-blocking IPv4 channel with broadcast and address reuse enabled. Returns null only
 * when the Wi-Fi Direct interface or group owner address cannot be found.
 */
private fun createDatagramChannel4(type: NetType): DatagramChannel? {
    val result = when (type) {
        is NetTypeAp, is NetTypeDefault, is NetTypeNoNet -> {
            val channel = SelectorProvider.provider().openDatagramChannel(StandardProtocolFamily.INET)
            channel
        }
        is NetTypeWiFiDirect -> createDatagramChannel4(type)
    } ?: return null

    // If setting an option fails, the channel is closed before the error is rethrown, so the
    // caller never receives a half-configured channel.
    runCatching {
        result.apply {
            setOption(StandardSocketOptions.SO_BROADCAST, true)
            setOption(StandardSocketOptions.SO_REUSEADDR, true)
            configureBlocking(false)
        }
    }.onFailure {
        runCatching { result.close() }
        throw it
    }.onSuccess {
        return it
    }
    return null
}

/**
 * Returns null if the named interface is missing or none of its addresses equals the group owner
 * address.
 */
private fun createDatagramChannel4(type: NetTypeWiFiDirect): DatagramChannel? {
    val provider = SelectorProvider.provider()

    // Bind to the interface address that matches the group owner address
    val networkInterface = NetworkInterface.getByName(type.interfaceName) ?: return null
    val interfaceAddress = networkInterface.interfaceAddresses?.firstOrNull { it.address == type.groupOwnerAddress } ?: return null
    val channel = provider.openDatagramChannel(StandardProtocolFamily.INET) ?: return null
    // Port 0 lets the system pick a free local port.
    val sockAddr = InetSocketAddress(interfaceAddress.address, 0)
    val result = runCatching {
        channel.apply {
            // Set before binding so multicast sends leave through the Wi-Fi Direct interface
            // rather than the default route.
            setOption(StandardSocketOptions.IP_MULTICAST_IF, networkInterface)
            bind(sockAddr)
        }
    }.onFailure {
        // Close the channel, then let getOrThrow rethrow the original failure.
        runCatching { channel.close() }
    }
    return result.getOrThrow()
}

/**
 * The IPv6 channel pins outgoing multicast to ni. The channel is closed if any option fails, and
 * the error is rethrown.
 */
fun createDatagramChannel6(ni: NetworkInterface, group: InetAddress): DatagramChannel {
    val channel = SelectorProvider.provider().openDatagramChannel(StandardProtocolFamily.INET6)
    val result = runCatching {
        channel.apply {
            setOption(StandardSocketOptions.SO_BROADCAST, true)
            setOption(StandardSocketOptions.IP_MULTICAST_IF, ni)
            setOption(StandardSocketOptions.SO_REUSEADDR, true)
            configureBlocking(false)
        }
    }.onFailure {
        runCatching { channel.close() }
    }
    return result.getOrThrow()
}

/**
 * Default and no-network use the limited broadcast address 255.255.255.255. Wi-Fi Direct uses the
 * broadcast address of the group owner's interface address, which is null if that address is
 * absent or has no broadcast address.
 */
fun getBroadcastAddress(type: NetType): InetAddress? {
    return when (type) {
        is NetTypeNoNet, is NetTypeDefault -> InetAddress.getByAddress(byteArrayOf(255.toByte(), 255.toByte(), 255.toByte(), 255.toByte()).copyOf())
        is NetTypeAp -> type.broadcast
        is NetTypeWiFiDirect -> {
            val networkInterface = NetworkInterface.getByName(type.interfaceName) ?: return null
            networkInterface.interfaceAddresses?.find { it.address == type.groupOwnerAddress }?.broadcast
        }
    }
}

/**
 * Callers must hold the network-state permission that getLinkProperties and activeNetwork require.
 */
@SuppressLint("MissingPermission")
suspend fun ConnectivityManager.getNetworkInterface6(netType: NetType): NetworkInterface? {
    // No-network falls back to the currently active network. Default and AP resolve the network
    // from their stored handle.
    val interfaceName = when (netType) {
        is NetTypeNoNet -> activeNetwork?.let { getLinkProperties(it)?.interfaceName }
        is NetTypeDefault -> getLinkProperties(Network.fromNetworkHandle(netType.networkHandle))?.interfaceName
        is NetTypeAp -> getLinkProperties(Network.fromNetworkHandle(netType.networkHandle))?.interfaceName
        is NetTypeWiFiDirect -> netType.interfaceName
    } ?: return null

    // The interface lookup queries the system, so it runs off the caller's thread.
    return withContext(Dispatchers.IO) {
        // Only an interface that is up, not loopback and multicast-capable is usable.
        NetworkInterface.getByName(interfaceName)?.takeIf {
            !it.isLoopback && it.isUp && it.supportsMulticast()
        }
    }
}
