/*
 * Discovers a peer on the local network by sending a hashed token over UDP IPv4 broadcast and IPv6
 * link-local multicast, then reports which addresses answered. startTaskUdp starts both probes and
 * a 7-second alarm as child coroutines, and collects their outcomes through one channel until both
 * probes finish or the alarm fires. Each probe opens a non-blocking DatagramChannel and registers
 * it with a Selector. It then runs the blocking commonUdpPing loop on an IO thread inside a
 * cancellable continuation. The top-level helpers choose the socket options, broadcast address and
 * IPv6 interface for each NetType variant.
 */
package com.taldalio.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.TrafficStats
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.toReadableIpString
import com.taldalio.devstub.NetScenarioUdp
import com.taldalio.devstub.NetType
import com.taldalio.misc.setOps
import com.taldalio.misc.unsetOps
import com.taldalio.support.systemService
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey
import java.nio.channels.Selector
import java.nio.channels.spi.SelectorProvider
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.Channel
import android.annotation.SuppressLint
import android.net.Network
import com.taldalio.devstub.NetTypeAp
import com.taldalio.devstub.NetTypeDefault
import com.taldalio.devstub.NetTypeNoNet
import com.taldalio.devstub.NetTypeWiFiDirect
import java.net.NetworkInterface
import java.net.StandardProtocolFamily
import java.net.StandardSocketOptions

internal object NetUdp {
    /**
     * Runs one send-and-wait exchange on an already registered non-blocking channel, for at most 7
     * seconds. The key must be registered for OP_READ and OP_WRITE so the first select sends the
     * probe. The loop stops after the first datagram is received, when isCancelled turns true, or
     * when time runs out. Send failures are logged and rethrown. The returned UdpResult holds the
     * sender address, or null, and the bytes received, decoded as UTF-8.
     */
    @Throws(IOException::class)
    fun commonUdpPing(
        selector: Selector,
        datagramChannel: DatagramChannel,
        multicastAddress: SocketAddress,
        sendBuffer: ByteBuffer,
        buffer: ByteBuffer,
        isCancelled: () -> Boolean,
        tag: Tags? = null,
    ): UdpResult {
        var timeSource = TimeSource.Monotonic.markNow()
        val timeout = 7.seconds
        var elapsed = 0.seconds
        var timeRemaining = timeout
        var peerAddress: SocketAddress? = null

        var done = false
        tag?.d("receiving packet")
        while (!done && !isCancelled() && timeRemaining > 0.seconds) {
            // The wait is clamped to at least 1 ms because select(0) would block with no timeout.
            // For example, if 6.9995 s have passed, 0 ms remain in whole milliseconds, so the call
            // waits 1 ms instead of hanging.
            val n = selector.select(timeRemaining.inWholeMilliseconds.coerceAtLeast(1L))
            elapsed = timeSource.elapsedNow()
            // The remaining time is recomputed after every wakeup from the monotonic mark. For
            // example, with 2.5 s elapsed, the next select gets 4500 ms.
            timeRemaining = if (timeout > elapsed) timeout - elapsed else 0.seconds
            if (n != 0) {
                val it = selector.selectedKeys().iterator()
                while (it.hasNext()) {
                    val key = it.next()
                    it.remove()
                    // In non-blocking mode, receive returns null when no datagram is queued, so
                    // only a non-null sender ends the loop. Once the buffer has no room left,
                    // further reads are skipped. A datagram longer than the buffer's remaining
                    // space is truncated by DatagramChannel.
                    if (key.isReadable && buffer.hasRemaining()) {
                        // receive from multicast
                        peerAddress = datagramChannel.receive(buffer)
                        if (peerAddress != null) {
                            done = true
                        }
                    }
                    if (key.isWritable)
                        // OP_WRITE is cleared before sending so the probe goes out once and the
                        // selector does not spin on an always-writable socket. It is re-armed only
                        // if the datagram was not sent; a datagram send leaves sendBuffer
                        // untouched in that case, so the next writable event retries.
                        key.unsetOps(SelectionKey.OP_WRITE).run {
                            // send a broadcast packet and wait for the reply
                            runCatching {
                                datagramChannel.send(sendBuffer, multicastAddress)
                            }.onFailure {
                                tag?.e("Send broadcast packet, ${it.message}")
                            }.getOrThrow().also { n ->
                                if (sendBuffer.hasRemaining())
                                    key.setOps(SelectionKey.OP_WRITE)
                                else
                                    tag?.d("Send broadcast packet, message size $n")
                            }
                        }
                }
            }
        }

        // handle peer response message if any
        (buffer as Buffer).flip()
        // The string is decoded from the backing array starting at index 0. This relies on the
        // callers wrapping a fresh array, so the array offset is 0 and the flipped position is 0.
        return UdpResult(peerAddress, buffer.run {
            tag?.d("select: $elapsed, data size: ${remaining()}, ${peerAddress.toReadableIpString()}")
            if (hasRemaining()) {
                val s = String(array(), 0, remaining(), charset = Charsets.UTF_8)
                tag?.d("message received: $s, $peerAddress")
                s
            } else {
                ""
            }
        })
    }

    /**
     * Probes peers over UDP (IPv4 and IPv6) and collects their reports
     */
    suspend fun startTaskUdp(context: Context,
                             scope: CoroutineScope,
                             dispatcher: CoroutineDispatcher = Dispatchers.Default,
                             token: String,
                             netType: NetType,
                             netScenario: NetScenarioUdp,
                             onEarlyReport: suspend (UdpProbeReport) -> Unit = {}): List<UdpProbeReport> {
        // The uppercase hex MD5 of the token is the payload that both probes send.
        val hexHash = md5HexString(token).uppercase()
        // The channel is unbuffered, so each child's send waits until the loop below takes the
        // message. Sends made after the loop closes the channel fail and are swallowed by
        // runCatching.
        val channel = Channel<UdpProbeMsg>()

        // responseCount counts finished probes, whether or not they succeeded. Two are expected:
        // IPv4 and IPv6.
        var responseCount = 0
        val resultPool = ArrayList<UdpProbeReport>()
        // All three children share this SupervisorJob, so one failing does not cancel the others,
        // and the whole group can be cancelled once collection ends.
        val parent = SupervisorJob()

        scope.launch(dispatcher + parent) {
            // alarm: stop waiting after the timeout
            delay(7.seconds)
            if (isActive) {
                kotlin.runCatching { channel.send(UdpProbeMsgAlarm(Date().time)) }
            }
        }

        scope.launch(dispatcher + parent) {
            // async udp4 ping
            val addr4 = kotlin.runCatching {
                // Any exception from the probe is turned into null. A failed probe is then
                // reported the same way as a probe that got no reply.
                AsyncUdpPing4(context, netType, hexHash.toByteArray()).poke()
            }.getOrNull()
            val msg: UdpProbeMsg = if (addr4 != null)
                UdpProbeMsgUdpReport(UdpProbeReport(addr4))
            else
                UdpProbeMsgComplete(4)
            kotlin.runCatching { channel.send(msg) }
        }.invokeOnCompletion { }

        scope.launch(dispatcher + parent) {
            // async udp6 ping
            val addr6 = kotlin.runCatching {
                AsyncUdpPing6(context, netType, hexHash.toByteArray()).poke()
            }.getOrNull()
            val msg: UdpProbeMsg = if (addr6 != null)
                UdpProbeMsgUdpReport(UdpProbeReport(addr6))
            else
                UdpProbeMsgComplete(6)
            kotlin.runCatching { channel.send(msg) }
        }.invokeOnCompletion { }

        // handle response
        for (msg in channel) {
            when (msg) {
                is UdpProbeMsgComplete -> {
                    // For example, if IPv4 replies after 1 s and IPv6 gives up at 7 s, the count
                    // reaches 2 on the second message. The result list then holds the one IPv4
                    // report.
                    if (++responseCount >= 2) {
                        channel.close()
                    }
                }
                is UdpProbeMsgUdpReport -> {
                    // onEarlyReport fires only for the first successful report, so the caller can
                    // act before the second probe finishes. Its exceptions are ignored.
                    val isSuccessFirst = resultPool.isEmpty()
                    resultPool.add(msg.report)

                    if (isSuccessFirst) {
                        kotlin.runCatching { onEarlyReport(msg.report) }
                    }

                    if (++responseCount >= 2) {
                        channel.close()
                    }
                }
                is UdpProbeMsgAlarm -> {
                    // timeout: stop collecting
                    channel.close()
                }
                else -> Unit
            }
        }

        // Cancelling the parent stops the alarm and any probe still waiting, and their
        // cancellation handlers close the sockets. Without this step they could keep running after
        // the function returns.
        parent.complete()
        parent.cancel()
        return resultPool.toList()
    }

    /**
     * UDP IPv4 Ping
     */
    class AsyncUdpPing4(private val context: Context,
                        private val netType: NetType,
                        private val message: ByteArray,
                        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO) {
        /**
         * cancelFlag is set by the cancellation handler and read by commonUdpPing between selects,
         * so a cancelled probe leaves its loop after the selector wakes up.
         */
        private var cancelFlag: Boolean = false

        /**
         * Broadcasts the message to the network's IPv4 broadcast address on the server port. It
         * returns the address of the first host that replies, or null if there is no broadcast
         * address, no channel, or no reply within the timeout.
         */
        suspend fun poke(): InetAddress? {
            val address = getBroadcastAddress(netType) ?: return null

            val socketAddress = InetSocketAddress(address, Constants.SERVER_PORT)

            // Nine bytes is the most of a reply that is kept. Longer datagrams are cut off at this
            // size.
            val buffer = ByteBuffer.wrap(ByteArray(9))
            val sendBuffer = ByteBuffer.wrap(message)

            val response = withContext(ioDispatcher) {
                // The blocking select loop runs inside this block on an IO thread, and the
                // continuation is resumed only after the loop ends. Cancellation therefore works
                // by setting cancelFlag and waking or closing the selector, not by interrupting
                // the thread.
                suspendCancellableCoroutine<UdpResult> { continuation ->
                    TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
                    kotlin.runCatching {
                        val datagramChannel = createDatagramChannel4(netType)
                            ?: return@suspendCancellableCoroutine continuation.resume(UdpResult(null, ""))

                        val selector = SelectorProvider.provider().openSelector()
                        val selectionKey = datagramChannel.register(selector,
                            SelectionKey.OP_READ or SelectionKey.OP_WRITE)
                        val isCancelled = { cancelFlag }

                        // Closing the selector or channel while select is blocked can make
                        // commonUdpPing throw. That exception reaches resumeWithException on a
                        // continuation that is already cancelled.
                        continuation.invokeOnCancellation {
                            cancelFlag = true
                            kotlin.runCatching { selector.wakeup() }
                            kotlin.runCatching { selectionKey.cancel() }
                            kotlin.runCatching { selector.close() }
                            kotlin.runCatching { datagramChannel.close() }
                        }

                        val result = kotlin.runCatching {
                            commonUdpPing(selector, datagramChannel,
                                socketAddress, sendBuffer, buffer, isCancelled = isCancelled, tag = null)
                        }.onFailure {
                            kotlin.runCatching { selectionKey.cancel() }
                            kotlin.runCatching { selector.close() }
                            kotlin.runCatching { datagramChannel.close() }
                        }.getOrThrow()
                        // The resources are released before resuming, so the caller gets a result
                        // that no longer depends on any open socket.
                        kotlin.runCatching { selectionKey.cancel() }
                        kotlin.runCatching { selector.close() }
                        kotlin.runCatching { datagramChannel.close() }
                        continuation.resume(result) { _, _, _ -> }
                    }.onFailure {
                        continuation.resumeWithException(it)
                    }
                }
            }

            // Only the responder's address is returned. The decoded reply text in UdpResult is not
            // used here.
            val remoteAddress = response.socketAddress as? InetSocketAddress
            return remoteAddress?.address
        }
    }

    /**
     * UDP IPv6 Ping
     */
    class AsyncUdpPing6(private val context: Context,
                        private val netType: NetType,
                        private val message: ByteArray,
                        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO) {
        private var cancelFlag: Boolean = false

        /**
         * Sends the message to the IPv6 all-nodes link-local group FF02::1 on the interface picked
         * for netType. It returns the address of the first responder, or null if there is no
         * suitable interface or no reply.
         */
        suspend fun poke(): InetAddress? {
            val connectivity = context.systemService(Context.CONNECTIVITY_SERVICE, ConnectivityManager::class.java)
            // Resolving the group literal is done on the IO dispatcher, the same as the other
            // blocking network lookups in this file.
            val multicastGroup = withContext(Dispatchers.IO) { InetAddress.getByName("FF02::1") }
            val multicastSockAddress = InetSocketAddress(multicastGroup, Constants.SERVER_PORT)
            val networkInterface = connectivity?.getNetworkInterface6(netType) ?: return null
            val buffer = ByteBuffer.wrap(ByteArray(9))
            val sendBuffer = ByteBuffer.wrap(message)

            val response = withContext(ioDispatcher) {
                suspendCancellableCoroutine<UdpResult> { continuation ->
                    TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
                    kotlin.runCatching {
                        val datagramChannel = createDatagramChannel6(networkInterface, multicastGroup)
                            ?: return@suspendCancellableCoroutine continuation.resume(UdpResult(null, ""))

                        kotlin.runCatching {
                            // The channel joins the group on the chosen interface before the
                            // selector is opened. If the join fails, the channel is closed and the
                            // error is passed to the outer onFailure, which resumes the caller
                            // with it.
                            datagramChannel.join(multicastGroup, networkInterface)
                        }.onFailure {
                            kotlin.runCatching { datagramChannel.close() }
                        }.getOrThrow()

                        val selector = SelectorProvider.provider().openSelector()
                        val selectionKey = datagramChannel.register(selector,
                            SelectionKey.OP_READ or SelectionKey.OP_WRITE)
                        val isCancelled = { cancelFlag }

                        continuation.invokeOnCancellation {
                            cancelFlag = true
                            kotlin.runCatching { selector.wakeup() }
                            kotlin.runCatching { selectionKey.cancel() }
                            kotlin.runCatching { selector.close() }
                            kotlin.runCatching { datagramChannel.close() }
                        }

                        val result = kotlin.runCatching {
                            commonUdpPing(selector, datagramChannel,
                                multicastSockAddress, sendBuffer, buffer, isCancelled = isCancelled, tag = null)
                        }.onFailure {
                            kotlin.runCatching { selectionKey.cancel() }
                            kotlin.runCatching { selector.close() }
                            kotlin.runCatching { datagramChannel.close() }
                        }.getOrThrow()
                        kotlin.runCatching { selectionKey.cancel() }
                        kotlin.runCatching { selector.close() }
                        kotlin.runCatching { datagramChannel.close() }
                        continuation.resume(result) { _, _, _ -> }
                    }.onFailure {
                        continuation.resumeWithException(it)
                    }
                }
            }

            val remoteAddress = response.socketAddress as? InetSocketAddress
            return remoteAddress?.address
        }
    }

}

private const val TAG = "net-host"

private const val DEBUG = false
private const val DEBUG_UDP4 = false
private const val DEBUG_UDP6 = false

/**
 * Opens a non-blocking IPv4 datagram channel with broadcast and address reuse enabled. The channel
 * is closed if configuring it fails. Returns null if the Wi-Fi Direct setup cannot find its
 * interface or address.
 */
internal fun createDatagramChannel4(type: NetType): DatagramChannel? {
    val result = when (type) {
        is NetTypeAp, is NetTypeDefault, is NetTypeNoNet -> {
            val channel = SelectorProvider.provider().openDatagramChannel(StandardProtocolFamily.INET)
            channel
        }
        is NetTypeWiFiDirect -> createDatagramChannel4(type)
    } ?: return null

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
 * Binds the channel to the interface address equal to the group owner address, on an ephemeral
 * port (0), and makes that interface the outgoing one for multicast. Returns null if the interface
 * or the matching address is missing.
 */
private fun createDatagramChannel4(type: NetTypeWiFiDirect): DatagramChannel? {
    val provider = SelectorProvider.provider()

    // Bind to the interface address that matches the group owner address
    val networkInterface = NetworkInterface.getByName(type.interfaceName) ?: return null
    val interfaceAddress = networkInterface.interfaceAddresses?.firstOrNull { it.address == type.groupOwnerAddress } ?: return null
    val channel = provider.openDatagramChannel(StandardProtocolFamily.INET) ?: return null
    val sockAddr = InetSocketAddress(interfaceAddress.address, 0)
    val result = runCatching {
        channel.apply {
            setOption(StandardSocketOptions.IP_MULTICAST_IF, networkInterface)
            bind(sockAddr)
        }
    }.onFailure {
        runCatching { channel.close() }
    }
    return result.getOrThrow()
}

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
 * NoNet and Default use the limited broadcast address 255.255.255.255. AP uses the broadcast
 * address carried by the type. Wi-Fi Direct uses the broadcast of the interface address that
 * equals the group owner address, which is null if there is no such address or it has no
 * broadcast.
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
 * Finds the interface name for the network behind netType and then looks up a NetworkInterface by
 * that name. NoNet uses the active network, Default and AP use their network handle, and Wi-Fi
 * Direct uses its stored name. Interfaces that are loopback, down, or without multicast support
 * are rejected, so callers get null instead of an interface where the IPv6 group join would fail.
 */
@SuppressLint("MissingPermission")
suspend fun ConnectivityManager.getNetworkInterface6(netType: NetType): NetworkInterface? {
    val interfaceName = when (netType) {
        is NetTypeNoNet -> activeNetwork?.let { getLinkProperties(it)?.interfaceName }
        is NetTypeDefault -> getLinkProperties(Network.fromNetworkHandle(netType.networkHandle))?.interfaceName
        is NetTypeAp -> getLinkProperties(Network.fromNetworkHandle(netType.networkHandle))?.interfaceName
        is NetTypeWiFiDirect -> netType.interfaceName
    } ?: return null

    return withContext(Dispatchers.IO) {
        NetworkInterface.getByName(interfaceName)?.takeIf {
            !it.isLoopback && it.isUp && it.supportsMulticast()
        }
    }
}
