/*
 * Opens an IPv4 datagram channel that suits the current network type, after tagging the calling
 * thread for traffic statistics. The no-network, default and access point types get a plain
 * unbound channel from the provider. For Wi-Fi Direct, the channel sends multicast through the
 * named interface and is bound to that interface's address that equals the group owner address.
 * The result is null when the interface is not found or none of its addresses match.
 */
package com.taldalio.network

import android.net.TrafficStats

import com.taldalio.devstub.NetType
import com.taldalio.devstub.NetTypeAp
import com.taldalio.devstub.NetTypeDefault
import com.taldalio.devstub.NetTypeNoNet
import com.taldalio.devstub.NetTypeWiFiDirect

import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.StandardProtocolFamily
import java.net.StandardSocketOptions
import java.nio.channels.DatagramChannel
import java.nio.channels.spi.SelectorProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NetServiceCreateDatagramChannel4Lookup(
    private val netType: NetType,
    private val provider: SelectorProvider
) : suspend (CoroutineScope) -> DatagramChannel? {
    override suspend fun invoke(scope: CoroutineScope): DatagramChannel? {
        // The long thread id is truncated to Int to serve as the tag, so the traffic counts are
        // grouped by the calling thread.
        TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
        return when (netType) {
            is NetTypeNoNet, is NetTypeDefault, is NetTypeAp -> provider.openDatagramChannel(StandardProtocolFamily.INET)
            is NetTypeWiFiDirect -> {
                NetworkInterface.getByName(netType.interfaceName)?.let { networkInterface ->
                    // Bind to the interface address that equals the group owner address
                    networkInterface.interfaceAddresses
                        ?.firstOrNull { it.address == netType.groupOwnerAddress }
                        ?.let { bindAddr ->
                            val dmCh = provider.openDatagramChannel(StandardProtocolFamily.INET)
                            runCatching {
                                dmCh.setOption(StandardSocketOptions.IP_MULTICAST_IF, networkInterface)
                                // Port 0 lets the system choose a free local port.
                                dmCh.bind(InetSocketAddress(bindAddr.address, 0))
                            }.fold(
                                onSuccess = { dmCh },
                                onFailure = { err ->
                                    kotlin.runCatching {
                                        // Errors from closing are swallowed, so the option or bind
                                        // error is the one that propagates.
                                        withContext(Dispatchers.IO) { dmCh.close() }
                                    }
                                    throw err
                                }
                            )
                        }
                }
            }
        }
    }
}
