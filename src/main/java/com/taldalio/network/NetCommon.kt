/*
 * Turns a network profile into concrete socket targets and races connections to them, keeping
 * whichever connects first. createInetSocketAddressList picks interfaces for the profile's network
 * type through findInterfaces. It keeps the IPv4 targets that shouldProbe accepts and expands each
 * IPv6 link-local target into one scoped address per IPv6-capable interface.
 * buildNetworkConnection launches one connect attempt per target, passes the winning holder
 * through a channel and wraps it in a NetIo, while stopNet closes that NetIo in the background.
 * The MD5 and hex helpers at the end stand apart from this path.
 */
package com.taldalio.network

import android.content.Context

import timber.log.Timber

import com.taldalio.devstub.NetTypeSocketInitializer
import com.taldalio.devstub.NetworkProfile
import com.taldalio.log_utils.LogFilter
import com.taldalio.nsdtool.ConnectionInfo
import com.taldalio.nsdtool.NetHolder
import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.OpMode
import com.taldalio.nsdtool.SocketChannelNetHolder
import com.taldalio.nsdtool.SocketClass
import com.taldalio.nsdtool.SocketNetHolder
import com.taldalio.nsdtool.SslSocketNetHolder
import com.taldalio.nsdtool.customRelease
import com.taldalio.nsdtool.directConnect

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import kotlin.time.Duration.Companion.seconds
import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.subnet4
import com.taldalio.common.toReadableString
import com.taldalio.devstub.NetType
import com.taldalio.devstub.NetTypeAp
import com.taldalio.devstub.NetTypeDefault
import com.taldalio.devstub.NetTypeNoNet
import com.taldalio.devstub.NetTypeWiFiDirect
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.security.MessageDigest

object NetCommon {
    private const val TAG = "net-common"

    suspend fun buildNetworkConnection(
        lifecycleScope: CoroutineScope,
        context: Context,
        networkProfile: NetworkProfile,
        port: Int
    ): NetIo? {
        val addressList = createInetSocketAddressList(context, networkProfile.netType, networkProfile.addressList, port)
        if (addressList.isEmpty()) return null
        // holders that are never delivered to the receiver get released
        val channel: Channel<NetHolder> = Channel(onUndeliveredElement = { holder -> holder.customRelease() })
        addressList.forEach { record ->
            lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
                val connectArgs: ConnectionInfo = ConnectionInfo(
                    record,
                    NetTypeSocketInitializer(networkProfile.netType, record),
                    SocketClass.SocketChannel,
                    OpMode.Async
                )
                /**
                 * Each attempt has its own seven-second connect timeout. A null result ends the
                 * attempt without sending anything.
                 */
                val netHolder: NetHolder? = directConnect(
                    context,
                    connectArgs,
                    7.seconds
                )
                if (netHolder != null) {
                    // The default rendezvous channel makes send wait for the receiver. Once the
                    // channel is cancelled, send throws and the losing holder is released.
                    runCatching {
                        channel.send(netHolder)
                    }.onSuccess {
                        Timber.tag(TAG)
                        Timber.d("use ${LogFilter.hideIp(record)}")
                    }.onFailure {
                        netHolder.customRelease()
                    }
                }
            }
        }
        // The receiver waits at most seven seconds in total, separately from the per-attempt
        // timeouts. An attempt that connects after that finds the channel cancelled and releases
        // its holder.
        val netHolder: NetHolder? = try {
            withTimeoutOrNull(7.seconds) {
                channel.receiveAsFlow().filterNotNull().first()
            }
        } finally {
            // Cancelling in finally covers a delivered holder, a timeout and a thrown exception
            // alike. After it, every pending or later send fails, so losing holders are released.
            channel.cancel()
        }
        if (netHolder == null) {
            Timber.tag(TAG)
            Timber.d("connect fail")
            return null
        }
        val s: NetIo.Builder = NetIo.Builder(netHolder)
        // Only a non-blocking SocketChannelNetHolder is given the lifecycle scope. Blocking
        // channels and the two socket holder types are built without one.
        when (netHolder) {
            is SocketChannelNetHolder -> {
                if (netHolder.channel.isBlocking) {
                } else {
                    s.withScope(lifecycleScope)
                }
            }

            is SslSocketNetHolder -> {

            }

            is SocketNetHolder -> {

            }
        }
        return s.build()
    }

    /**
     * Returns at once. The close runs on the IO dispatcher in a detached coroutine, and any
     * exception from close is caught and dropped.
     */
    fun stopNet(lifecycleScope: CoroutineScope, io: NetIo) {
        lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            runCatching {
                withContext(Dispatchers.IO) {
                    io.close()
                }
            }
        }
    }
}

/**
 * Default and no-network types use every scanned interface. An AP network uses only the interface
 * named in its link properties, and WiFi Direct uses its named interface.
 */
private fun findInterfaces(netType: NetType, context: Context): List<NetworkInterface> {
    val connectivityManager = context.getSystemService(ConnectivityManager::class.java)

    return when (netType) {
        is NetTypeDefault, is NetTypeNoNet -> {
            interfaces()
        }

        is NetTypeAp -> {
            // A missing ConnectivityManager, or link properties without an interface name, leads
            // to an empty list.
            val prop = connectivityManager?.getLinkProperties(Network.fromNetworkHandle(netType.networkHandle))
            val name = prop?.interfaceName
            if (name != null) {
                listOf(NetworkInterface.getByName(name))
            } else
                emptyList()
        }

        is NetTypeWiFiDirect -> {
            listOf(NetworkInterface.getByName(netType.interfaceName))
        }
    }
}

// Non-dummy, non-loopback interfaces that have a site-local or link-local address
private fun interfaces(): List<NetworkInterface> {
    return networkInterfaces().filter {
        val name = it.name.lowercase()
        !name.startsWith("dummy") && !it.isLoopback &&
                it.inetAddresses.toList().run {
                    isNotEmpty() && any { it.isSiteLocalAddress || it.isLinkLocalAddress }
                }
    }
}

private fun networkInterfaces(): List<NetworkInterface> {
    // A null enumeration becomes an empty list.
    return NetworkInterface.getNetworkInterfaces()?.toList() ?: emptyList()
}

/**
 * @param addressList candidate addresses, both v4 and v6.
 */
@SuppressLint("MissingPermission")
fun createInetSocketAddressList(
    context: Context,
    netType: NetType,
    addressList: List<InetAddress>,
    port: Int
): List<InetSocketAddress> {
    // Interfaces carrying an IPv6 address, used to scope link-local targets
    val linkLocalAbleIfaceList = findInterfaces(netType, context).filter {
        // An exception while listing an interface's addresses excludes that interface without
        // aborting the whole list.
        val result = runCatching {
            it.inetAddresses.asSequence().toList().run {
                isNotEmpty() && any { it is Inet6Address }
            }
        }
        result.exceptionOrNull() == null && result.getOrNull() == true
    }
    // IPv4 targets pass or fail as a whole, global IPv6 targets pass unchanged, link-local IPv6
    // targets fan out per interface, and any other address type is dropped.
    return addressList.flatMap { addr ->
        when (addr) {
            is Inet4Address -> {
                if (shouldProbe(addr, context, netType)) listOf(
                    InetSocketAddress(addr, port)
                ) else emptyList()
            }

            is Inet6Address -> {
                // A link-local address needs a scope, so one scoped copy is made per IPv6-capable
                // interface. With no such interface, the target yields nothing.
                if (addr.isLinkLocalAddress) {
                    buildList<InetSocketAddress> {
                        linkLocalAbleIfaceList.forEach { iface ->
                            var resolved: InetAddress? = null
                            runCatching {
                                Inet6Address.getByAddress("", addr.address, iface)
                            }.onFailure {
                                d(Tags.Trace, "build probe list, ${it.message}")
                                val byName = runCatching {
                                    // toString on an address without a host name starts with a
                                    // slash, which substring(1) removes. So /fe80::1 on an
                                    // interface with index 3 becomes the literal fe80::1%3.
                                    InetAddress.getByName("${addr.toString()}%${iface.index}".substring(1))
                                }.onFailure {
                                    e(Tags.Trace, it, "addr fail, ${addr.toReadableString()}")
                                }.getOrNull()
                                resolved = byName
                            }.onSuccess {
                                resolved = it
                            }
                            // An interface for which both lookups fail adds no entry.
                            resolved?.let {
                                add(InetSocketAddress(it, port))
                            }
                        }
                    }
                } else
                    listOf(InetSocketAddress(addr, port))
            }

            else -> {
                emptyList()
            }
        }
    }.toList()
}

/**
 * Returns true for default and no-network types. Otherwise it returns true only if the relevant
 * interface has an address for which subnet4 accepts the target.
 */
private fun shouldProbe(addr: Inet4Address, context: Context, netType: NetType): Boolean {
    val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
    return when (netType) {
        is NetTypeNoNet, is NetTypeDefault -> {
            true
        }

        is NetTypeAp -> {
            // Any missing step, from ConnectivityManager through link properties and interface
            // name to the interface itself, gives false.
            connectivityManager?.getLinkProperties(Network.fromNetworkHandle(netType.networkHandle))?.interfaceName
                ?.let(NetworkInterface::getByName)
                ?.interfaceAddresses
                ?.toList()
                ?.run {
                    isNotEmpty() && any {
                        it.address is Inet4Address && subnet4(it, addr)
                    }
                }
                ?: false
        }

        is NetTypeWiFiDirect -> {
            NetworkInterface.getByName(netType.interfaceName)
                ?.interfaceAddresses
                ?.toList()
                ?.run {
                    isNotEmpty() && any {
                        // On WiFi Direct, the matching interface address must also equal the group
                        // owner address. Other addresses on the same interface do not qualify.
                        it.address == netType.groupOwnerAddress && subnet4(it, addr)
                    }
                }
                ?: false
        }
    }
}

/**
 * Gives lowercase hex of the MD5 digest of the token's UTF-8 bytes, 32 characters long. If the
 * digest fails, the error is logged and an empty string is returned.
 */
fun md5HexString(accessToken: String): String {
    return runCatching {
        MessageDigest.getInstance("MD5").digest(accessToken.toByteArray()).toHexString()
    }.onFailure {
        e(Tags.UDP, it, "md5 hex")
    }.getOrDefault("")
}

fun ByteArray.toHexString(): String {
    // %02x pads to two digits and prints negative bytes as unsigned, so -96 becomes a0 and 15
    // becomes 0f. Each byte therefore gives exactly two characters.
    return joinToString(separator = "") { "%02x".format(it) }
}
