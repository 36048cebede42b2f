/*
 * Runs reachability probes for a scenario as a bound Android service and reports the outcome to
 * clients through Messengers. Binds and public calls only post events into an actor created in
 * onCreate; the actor registers messengers and starts TCP or UDP probe jobs, cancelling a running
 * job of the same kind first. A TCP probe connects to each candidate address, sends a token
 * message and classifies a one-byte answer, while a UDP probe sends a token-derived query by IPv4
 * broadcast and IPv6 link-local multicast and records who answers. Each probe stores its list
 * under a lock on the service, and the combined report goes out only once both lists exist, to the
 * messenger registered under the scenario's key. onCreate must have run before the entry points do
 * anything, and onDestroy closes the actor and cancels its job.
 */
package com.taldalio.network

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.taldalio.devstub.NetScenario
import com.taldalio.devstub.NetScenarioTcp
import com.taldalio.devstub.NetScenarioUdp
import com.taldalio.devstub.NetType
import com.taldalio.devstub.NetTypeAp
import com.taldalio.devstub.NetTypeDefault
import com.taldalio.devstub.NetTypeNoNet
import com.taldalio.devstub.NetTypeSocketInitializer
import com.taldalio.devstub.NetTypeWiFiDirect
import com.taldalio.devstub.compareInetAddress
import com.taldalio.devstub.connectKey
import com.taldalio.nsdtool.ConnectionInfo
import com.taldalio.nsdtool.NetIo
import com.taldalio.nsdtool.OpMode
import com.taldalio.nsdtool.SocketChannelNetHolder
import com.taldalio.nsdtool.SocketClass
import com.taldalio.nsdtool.SocketNetHolder
import com.taldalio.nsdtool.SslSocketNetHolder
import com.taldalio.nsdtool.directConnect
import com.taldalio.nsdtool.readBuffer
import com.taldalio.nsdtool.writeBuffer
import com.taldalio.support.extractParcelableExtra
import com.taldalio.support.systemService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.lastOrNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.net.StandardProtocolFamily
import java.net.StandardSocketOptions
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey
import java.nio.channels.Selector
import java.nio.channels.spi.SelectorProvider
import java.util.Collections
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource

class NetService : LifecycleService() {
    /**
     * Returned from every onBind, whether or not the intent carried a registration.
     */
    private val binder: IBinder = LocalBinder()
    /**
     * Resolved on first use, which is in getNetworkInterface6; the !! throws if the service lookup
     * yields null.
     */
    private val mgr: ConnectivityManager by lazy {
        systemService(Context.CONNECTIVITY_SERVICE, ConnectivityManager::class.java)!!
    }
    /**
     * The control coroutine that hosts the actor; probe jobs are launched inside the actor, so
     * cancelling this job in onDestroy cancels them too.
     */
    private var cJob: Job? = null
    /**
     * Inbox of the actor. It is null until onCreate returns and after onDestroy, and every entry
     * point uses ?. on it, so requests in those windows are dropped without error.
     */
    private var cChannel: SendChannel<Any>? = null
    /**
     * Kept so onDestroy can complete initControl's pending await with null; completing an already
     * completed deferred has no effect.
     */
    private var channelDeferred: CompletableDeferred<SendChannel<Any>?>? = null
    /**
     * Maps a client's payload to its Messenger. It is written by the actor and read and pruned by
     * reportStatus from probe threads, hence the synchronized wrapper; a second registration with
     * an equal payload replaces the first.
     */
    private val messengerPool: MutableMap<Parcelable, Messenger> = Collections.synchronizedMap(mutableMapOf())
    /**
     * Latest probe outputs; reportFinalResult does nothing until both lists are non-null, and each
     * list is replaced only by a later probe of the same kind.
     */
    private var tcpReachableList: List<TcpProbeReport>? = null
    /**
     * Verdict stored by reportFinalResult; null until the first combined report.
     */
    private var sessionReachable: Boolean? = null
    private var udpReachableList: List<UdpProbeReport>? = null
    /**
     * Handles of the running probes, so a new request of the same kind can cancel the previous one
     * before starting.
     */
    private var probeTcpJob: Job? = null
    private var probeUdpJob: Job? = null
    private var sessionId = ""

    /**
     * Opens a non-blocking IPv4 UDP channel with broadcast enabled. For default and AP types the
     * socket is first bound to that Network so packets leave over it; other types use normal
     * routing. If configuring fails, the channel is closed, close errors are ignored, and the
     * original exception is rethrown.
     */
    private suspend fun createDatagramChannel4(type: NetType): DatagramChannel? {
        val provider = SelectorProvider.provider()
        val channel = withContext(Dispatchers.IO) {
            provider.openDatagramChannel(StandardProtocolFamily.INET).also { opened ->
                // Bind the socket to the network the scenario runs on
                when (type) {
                    is NetTypeDefault -> Network.fromNetworkHandle(type.networkHandle).bindSocket(opened.socket())
                    is NetTypeAp -> Network.fromNetworkHandle(type.networkHandle).bindSocket(opened.socket())
                    else -> Unit
                }
            }
        }
        val ex = runCatching {
            withContext(Dispatchers.IO) {
                // Non-blocking mode is required before the channel is registered with a Selector
                // in udpPing4, which throws for a blocking channel.
                channel.configureBlocking(false)
                channel.setOption(StandardSocketOptions.SO_BROADCAST, true)
            }
        }.exceptionOrNull() ?: return channel
        runCatching {
            withContext(Dispatchers.IO) {
                channel.close()
            }
        }
        throw ex
    }

    /**
     * IPv6 counterpart with no Network binding: IP_MULTICAST_IF pins outgoing multicast to ni,
     * because a link-local group is only meaningful on a single interface. It uses the same
     * close-and-rethrow path on failure.
     */
    private suspend fun createDatagramChannel6(
        ni: NetworkInterface,
        address: InetAddress,
    ): DatagramChannel? {
        val provider = SelectorProvider.provider()
        val channel = withContext(Dispatchers.IO) {
            provider.openDatagramChannel(StandardProtocolFamily.INET6)
        }
        val ex = runCatching {
            withContext(Dispatchers.IO) {
                channel.configureBlocking(false)
                channel.setOption(StandardSocketOptions.IP_MULTICAST_IF, ni)
            }
        }.exceptionOrNull() ?: return channel
        runCatching {
            withContext(Dispatchers.IO) {
                channel.close()
            }
        }
        throw ex
    }

    private fun getBroadcastAddress(type: NetType): InetAddress? = when (type) {
        is NetTypeWiFiDirect -> {
            val networkInterface = NetworkInterface.getByName(type.interfaceName)
            networkInterface?.interfaceAddresses?.find {
                it.address == type.groupOwnerAddress
            }?.broadcast
        }

        is NetTypeAp -> {
            type.broadcast
        }

        is NetTypeDefault, is NetTypeNoNet -> {
            val address = ByteArray(4)
            repeat(4) { address[it] = 255.toByte() }
            InetAddress.getByAddress(address)
        }
    }

    /**
     * Finds the interface for IPv6 multicast by name. AP and default types read the name from the
     * LinkProperties of their network handle, Wi-Fi Direct carries it, and no-network uses
     * whatever network is currently active. A missing name returns null, which makes udpPing6 skip
     * the IPv6 ping.
     */
    @SuppressLint("MissingPermission")
    private suspend fun getNetworkInterface6(type: NetType): NetworkInterface? {
        val interfaceName = when (type) {
            is NetTypeAp -> {
                val network = Network.fromNetworkHandle(type.networkHandle)
                val lp = mgr.getLinkProperties(network)
                lp?.interfaceName
            }

            is NetTypeWiFiDirect -> type.interfaceName
            is NetTypeDefault -> {
                val network = Network.fromNetworkHandle(type.networkHandle)
                val lp = mgr.getLinkProperties(network)
                lp?.interfaceName
            }

            is NetTypeNoNet -> {
                val network = mgr.activeNetwork
                val lp = network?.let { mgr.getLinkProperties(it) }
                lp?.interfaceName
            }
        } ?: return null
        return withContext(Dispatchers.IO) {
            NetworkInterface.getByName(interfaceName)
        }
    }

    /**
     * Starts the control coroutine and returns the actor's send channel once the actor exists; the
     * promise is stored so onDestroy can release this await with null. Dispatchers.Default matters
     * because onCreate waits in runBlocking on the main thread, and a main-thread dispatch could
     * not run until that wait ended.
     */
    @OptIn(ObsoleteCoroutinesApi::class)
    private suspend fun initControl(): SendChannel<Any>? {
        val promise = CompletableDeferred<SendChannel<Any>?>()
        channelDeferred = promise
        val channel = channelFlow<Any> { }
        // Passing a fresh Job() makes it the parent instead of lifecycleScope's job, so this
        // coroutine is stopped only through cJob.
        val control = lifecycleScope.launch(Dispatchers.Default + Job()) {
            // Event loop that serializes all requests sent to the service
            val events = actor<Any> {
                for (event in this) {
                    when (event) {
                        is NetEventInitHook -> {
                            // Registration from onBind simply overwrites any entry with an equal
                            // payload.
                            messengerPool[event.payload] = event.messenger
                        }

                        is NetEventLoadMessenger -> {
                            messengerPool[event.payload] = event.messenger
                        }

                        is NetEventProbeTcp -> {
                            // Only one TCP probe runs at a time: a new request cancels the running
                            // one before launching its own.
                            probeTcpJob?.cancel()
                            probeTcpJob = launch {
                                val tcpList = startTaskTcp(
                                    this@actor.channel,
                                    event.addressList,
                                    event.port,
                                    event.token,
                                    event.netType,
                                    event.netScenario,
                                )
                                // TCP and UDP jobs finish on different threads. The lock on the
                                // service makes storing a list and checking for the other one a
                                // single step, so whichever probe finishes second sees both lists
                                // and sends the report.
                                synchronized(this@NetService) {
                                    tcpReachableList = tcpList
                                    reportFinalResult(event.netScenario)
                                }
                            }
                        }

                        is NetEventProbeUdp -> {
                            probeUdpJob?.cancel()
                            probeUdpJob = launch {
                                startTaskUdp(
                                    this@actor.channel,
                                    event.token,
                                    event.netType,
                                    event.netScenario,
                                ) { reports ->
                                    synchronized(this@NetService) {
                                        udpReachableList = reports
                                        reportFinalResult(event.netScenario)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Completed only after the actor exists, so initControl returns a live channel.
            promise.complete(events)
            channel.collect { events.send(it) }
        }
        control.invokeOnCompletion { }
        cJob = control
        return promise.await()
    }

    /**
     * Enumerates all interfaces and treats a null enumeration as an empty list.
     */
    @Throws(SocketException::class)
    private fun networkInterfaces(): List<NetworkInterface> {
        return NetworkInterface.getNetworkInterfaces()?.toList() ?: emptyList()
    }

    /**
     * Runs one TCP check: connect asynchronously through directConnect, send bs, then read one
     * status byte. A failed connect gives Error without building any IO.
     */
    private suspend fun probeTcp(
        address: InetSocketAddress,
        type: NetType,
        bs: ByteArray,
        timeout: Duration,
    ): CheckClientTokenResult {
        val client = directConnect(
            this,
            ConnectionInfo(
                address,
                NetTypeSocketInitializer(type, address),
                SocketClass.SocketChannel,
                OpMode.Async,
            ), timeout
        ) ?: return CheckClientTokenResult.Error
        val builder = NetIo.Builder(client)
        when (client) {
            is SocketChannelNetHolder -> {
                val blocking = client.channel.isBlocking
                // Only a non-blocking channel is given lifecycleScope; blocking channels and the
                // SSL and plain socket holders are built without a scope.
                if (!blocking) {
                    builder.withScope(lifecycleScope)
                }
            }

            is SslSocketNetHolder, is SocketNetHolder -> Unit
        }
        // A failed exchange, such as a refused certificate or a reset link, maps to Error.
        return runCatching {
            val io = builder.build()
            // use closes the IO whether the exchange returns or throws.
            io.use {
                val wr = ByteBuffer.wrap(bs)
                io.writeBuffer(wr)
                val response = io.readBuffer(1)
                response.flip()
                // The peer answers with a single status byte
                val status = if (response.hasRemaining()) response.get().toInt() else null
                // Worked cases: a byte 0 gives Ok and 1 gives Fail. A byte 0xFF reads as -1 and
                // gives EOS. Any other byte, such as 2, gives Error, and an empty response also
                // gives Error through the null status.
                when (status) {
                    0 -> CheckClientTokenResult.Ok
                    1 -> CheckClientTokenResult.Fail
                    -1 -> CheckClientTokenResult.EOS
                    else -> CheckClientTokenResult.Error
                }
            }
        }.getOrDefault(CheckClientTokenResult.Error)
    }

    /**
     * Sends the combined report once both probes have stored lists. Reachability is true whenever
     * UDP found any host; otherwise it needs at least one TCP Ok. Example: an empty UDP list with
     * TCP [Fail, Ok] gives true, and with TCP [Fail, Cancel] gives false. Both callers hold the
     * service lock while calling this.
     */
    private fun reportFinalResult(scenario: NetScenario) {
        val tcpList = tcpReachableList ?: return
        val udpList = udpReachableList ?: return
        val isReachable = if (udpList.isEmpty()) {
            tcpList.any { it.result == CheckClientTokenResult.Ok }
        } else {
            true
        }
        sessionReachable = isReachable
        reportStatus(
            scenario = scenario,
            message = NET_MSG_RESULT,
            payload = CompleteProbeReport(tcpList, udpList)
        )
    }

    /**
     * Delivers a message to the messenger registered under the scenario's connectKey, if there is
     * one. Only NET_MSG_RESULT is built, and any other code returns without sending. The Message
     * carries the scenario under the payload key and, when given, the report under the report key.
     */
    private fun reportStatus(
        scenario: NetScenario,
        message: Int,
        payload: Parcelable? = null,
    ) {
        val key = scenario.connectKey()
        val messenger = messengerPool[key] ?: return
        val m = if (message == NET_MSG_RESULT) {
            Message.obtain().apply {
                what = message
                data.putParcelable("com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", scenario)
                if (payload != null) {
                    data.putParcelable("com.taldalio.network.keys.BUNDLE_KEY_REPORT", payload)
                }
            }
        } else return
        // A failed send, such as a RemoteException from a dead target, removes that messenger so
        // later reports skip it.
        runCatching {
            messenger.send(m)
        }.onFailure {
            messengerPool.remove(key)
            return
        }
    }

    private fun shouldReport(): Boolean {
        return sessionReachable == null
    }

    /**
     * Probes every address built from addresses and port in parallel and returns one report per
     * address. The flow only drives the work: onStart emits a single Unit, onEach launches one IO
     * coroutine per address under probeJob, and onCompletion completes probeJob and joins it. So
     * collect returns only after every probe has ended; with an infinite timeout, that time
     * depends on directConnect and the peer.
     */
    private suspend fun startTaskTcp(
        scope: SendChannel<Any>,
        addresses: List<InetAddress>,
        port: Int,
        token: String,
        type: NetType,
        tcp: NetScenarioTcp,
    ): List<TcpProbeReport> {
        val notNotifiedList = ArrayList<TcpProbeReport>()
        val reports = LinkedHashMap<InetSocketAddress, Job>()
        val jobs = ArrayList<Job>()
        val sa = createInetSocketAddressList(this, type, addresses, port)
        val bs = NetTcp.createTokenMessage(token)
        val channelTcp = channelFlow<Any> { }
        val finished = CompletableDeferred<Unit>()
        val probeJob = Job()
        channelTcp
            .buffer()
            .onStart { emit(Unit) }
            .onCompletion {
                probeJob.complete()
                try {
                    // If the caller is cancelled during this wait, the probes are cancelled as
                    // well before the cancellation propagates.
                    probeJob.join()
                } catch (e: CancellationException) {
                    probeJob.cancel()
                    throw e
                }
                finished.complete(Unit)
            }
            .onEach { event ->
                if (event != Unit || finished.isCompleted) return@onEach
                // Each launch is a child of probeJob, which is what lets the join in onCompletion
                // wait for all of them.
                sa.forEach { address ->
                    jobs += CoroutineScope(Dispatchers.IO + probeJob).launch {
                        val result = probeTcp(address, type, bs, Duration.INFINITE)
                        val report = TcpProbeReport(address, result, Date().time)
                        // Probes finish on different IO threads, so the shared list and map are
                        // updated under one lock.
                        synchronized(notNotifiedList) {
                            notNotifiedList.add(report)
                            reports[report.record] = coroutineContext.job
                        }
                    }
                }
            }
            .collect()
        // Addresses that never produced a report are marked as cancelled
        val alreadyNotifiedList = sa.filter { address ->
            notNotifiedList.none { report ->
                compareInetAddress(report.record.address, address.address)
            }
        }.map { address ->
            TcpProbeReport(address, CheckClientTokenResult.Cancel, Date().time)
        }
        // Example: with addresses A and B, if only A's probe added a report, B gets a Cancel
        // report stamped with the current time. Matching goes through compareInetAddress on the
        // InetAddress, so ports are not compared.
        notNotifiedList.addAll(alreadyNotifiedList)
        // Sorting by the address's hashCode makes the order independent of which probe finished
        // first.
        return notNotifiedList.toList().sortedBy { it.record.address.hashCode() }
    }

    /**
     * Sends the UDP discovery query over IPv4 and IPv6 at the same time and passes the hosts that
     * answered to onResult, which runs even when nobody answered. The query is md5HexString of the
     * token, uppercased, and its UTF-8 bytes form the datagram.
     */
    private suspend fun startTaskUdp(
        scope: SendChannel<Any>,
        token: String,
        type: NetType,
        udp: NetScenarioUdp,
        onResult: suspend (List<UdpProbeReport>) -> Unit,
    ) {
        val query = md5HexString(token).uppercase()
        val notNotifiedList = ArrayList<UdpProbeReport>()
        val channelUdp = channelFlow<Any> { }
        val finished = CompletableDeferred<Unit>()
        val probeJob = Job()
        channelUdp
            .buffer()
            .onStart { emit(Unit) }
            .onCompletion { cause ->
                if (cause != null) probeJob.cancel()
                finished.complete(Unit)
            }
            .onEach { event ->
                if (event != Unit) return@onEach
                val message = query.toByteArray()
                val pings = CoroutineScope(Dispatchers.IO + probeJob)
                // Both pings run in parallel under probeJob and are awaited; each adds at most one
                // report, so the list holds zero to two entries.
                listOf(
                    pings.launch {
                        udpPing4(type, message)?.let { remote ->
                            synchronized(notNotifiedList) { notNotifiedList.add(UdpProbeReport(remote)) }
                        }
                    },
                    pings.launch {
                        udpPing6(type, message)?.let { remote ->
                            synchronized(notNotifiedList) { notNotifiedList.add(UdpProbeReport(remote)) }
                        }
                    },
                ).joinAll()
            }
            .catch { }
            .collect()
        // Completing, cancelling leftover children and joining ensures no ping is still adding to
        // notNotifiedList when it is copied; any failure of the join is ignored.
        probeJob.complete()
        probeJob.cancelChildren()
        runCatching {
            probeJob.join()
        }
        val results = notNotifiedList.toList()
        onResult(results)
    }

    /**
     * Broadcasts bs once over IPv4 and waits up to discoveryTimeout for a reply. It returns the
     * sender of the first accepted reply, or null. It returns null at once when no broadcast
     * address is known, and errors from creating the channel are rethrown. A non-null
     * discoveryBroadcast takes precedence over the network's own broadcast.
     */
    private suspend fun udpPing4(
        type: NetType,
        bs: ByteArray,
    ): InetAddress? {
        val udpChannel = channelFlow<Any> { }
        val finished = CompletableDeferred<UdpNotifyComplete>()
        val broadcastAddress = discoveryBroadcast ?: getBroadcastAddress(type) ?: return null
        // Replies are expected on the same port that the ping is sent to, discoveryPort (22000 by default).
        val address = InetSocketAddress(broadcastAddress, discoveryPort)
        val datagramChannel = runCatching {
            createDatagramChannel4(type)
        }.getOrThrow() ?: return null
        // Replies land in this 9-byte array. receive truncates a longer datagram to the buffer, so
        // any reply of at least 9 bytes counts. A 5-byte reply leaves 5 remaining and is ignored.
        val response = ByteArray(9)
        val buffer = ByteBuffer.wrap(response)
        // Set during cleanup so the receive loop stops even if the flow is still being collected.
        val closed = AtomicBoolean(false)
        val provider = SelectorProvider.provider()
        // Kept as nullable vars so cleanup can release whatever was created before a failure.
        var selector: Selector? = null
        var key: SelectionKey? = null
        val opened = withContext(Dispatchers.IO) {
            provider.openSelector()
        }
        selector = opened
        var report: UdpNotifyComplete? = null
        val unexpectedError = runCatching {
            key = withContext(Dispatchers.IO) {
                datagramChannel.register(opened, SelectionKey.OP_READ)
            }
            val pingJob = Job()
            // The flow drives one ping. onStart emits Unit, and onEach starts the send-and-receive
            // coroutine and waits for it. On normal completion, onCompletion emits the awaited
            // outcome, which lastOrNull returns. If send failed, finished holds that exception and
            // the await throws; catch swallows it, the last value is the Unit, and the cast yields
            // null.
            report = udpChannel
                .buffer()
                .onStart { emit(Unit) }
                .onCompletion { cause ->
                    if (cause == null) emit(finished.await())
                }
                .onEach { event ->
                    if (event != Unit) return@onEach
                    CoroutineScope(Dispatchers.IO + pingJob).launch {
                        runCatching {
                            datagramChannel.send(ByteBuffer.wrap(bs), address)
                        }.onFailure { finished.completeExceptionally(it) }
                        // Loops until a reply is accepted, cleanup sets closed or discoveryTimeout
                        // has passed. The first accepted reply wins.
                        val start = TimeSource.Monotonic.markNow()
                        while (!closed.get() && !finished.isCompleted && start.elapsedNow() < discoveryTimeout) {
                            // A select that returns 0, for example after wakeup or when the time
                            // is up, only re-checks the loop condition.
                            if (opened.select((discoveryTimeout - start.elapsedNow()).inWholeMilliseconds.coerceAtLeast(1L)) == 0) continue
                            // Selected keys are never removed automatically; clearing them keeps a
                            // stale key from lingering in the set.
                            opened.selectedKeys().clear()
                            buffer.clear()
                            // On a non-blocking channel receive returns null when no datagram is
                            // waiting, and the cast then continues the loop.
                            val remote = datagramChannel.receive(buffer) as? InetSocketAddress ?: continue
                            buffer.flip()
                            if (buffer.remaining() == response.size) {
                                // complete has effect only the first time, so later replies cannot
                                // replace the winner, and the completed state also ends the loop.
                                finished.complete(UdpNotifyComplete(remote.address))
                            }
                        }
                        // No reply in time: the ping ends with no remote.
                        finished.complete(UdpNotifyComplete(null))
                    }.join()
                }
                .catch { }
                .lastOrNull() as? UdpNotifyComplete
        }.exceptionOrNull()
        // Cleanup runs whether the ping answered, timed out or threw. Setting closed and waking
        // the selector releases a loop still blocked in select. NonCancellable lets the closes run
        // even when the caller is cancelled, and each step's own errors are ignored.
        closed.set(true)
        selector?.wakeup()
        runCatching {
            withContext(NonCancellable + Dispatchers.IO) {
                datagramChannel.close()
            }
        }
        runCatching {
            key?.let {
                key = null
                it.cancel()
            }
        }
        runCatching {
            withContext(NonCancellable + Dispatchers.IO) {
                selector?.close()
            }
        }
        // An error from registering or from the flow outside its catch, including cancellation, is
        // rethrown only after cleanup.
        if (unexpectedError != null) {
            throw unexpectedError
        }
        return report?.remote
    }

    /**
     * IPv6 counterpart of udpPing4: sends bs to the all-nodes link-local group ff02::1 on the
     * interface from getNetworkInterface6 and waits for a reply in the same way. It returns null
     * when no interface is found.
     */
    private suspend fun udpPing6(
        type: NetType,
        bs: ByteArray,
    ): InetAddress? {
        val udpChannel = channelFlow<Any> { }
        val finished = CompletableDeferred<UdpNotifyComplete>()
        val multicastAddress = withContext(Dispatchers.IO) {
            InetAddress.getByName("ff02::1")
        }
        val address = InetSocketAddress(multicastAddress, discoveryPort)
        val networkInterface = getNetworkInterface6(type) ?: return null
        val datagramChannel = runCatching {
            createDatagramChannel6(networkInterface, multicastAddress)
        }.getOrThrow() ?: return null
        // Joins ff02::1 on networkInterface. If joining fails, the channel is closed here before
        // the exception is rethrown, because the cleanup further down would not be reached.
        runCatching {
            withContext(Dispatchers.IO) {
                datagramChannel.join(multicastAddress, networkInterface)
            }
        }.onFailure {
            withContext(Dispatchers.IO) {
                datagramChannel.close()
            }
        }.getOrThrow()
        // Same 9-byte acceptance rule as udpPing4.
        val response = ByteArray(9)
        val buffer = ByteBuffer.wrap(response)
        val closed = AtomicBoolean(false)
        val provider = SelectorProvider.provider()
        var selector: Selector? = null
        var key: SelectionKey? = null
        val opened = withContext(Dispatchers.IO) {
            provider.openSelector()
        }
        selector = opened
        var report: UdpNotifyComplete? = null
        val unexpectedError = runCatching {
            key = withContext(Dispatchers.IO) {
                datagramChannel.register(opened, SelectionKey.OP_READ)
            }
            val pingJob = Job()
            report = udpChannel
                .buffer()
                .onStart { emit(Unit) }
                .onCompletion { cause ->
                    if (cause == null) emit(finished.await())
                }
                .onEach { event ->
                    if (event != Unit) return@onEach
                    CoroutineScope(Dispatchers.IO + pingJob).launch {
                        runCatching {
                            datagramChannel.send(ByteBuffer.wrap(bs), address)
                        }.onFailure { finished.completeExceptionally(it) }
                        val start = TimeSource.Monotonic.markNow()
                        // Loop and select timing match udpPing4: the first accepted reply wins,
                        // and the loop ends at the timeout or when closed is set.
                        while (!closed.get() && !finished.isCompleted && start.elapsedNow() < discoveryTimeout) {
                            if (opened.select((discoveryTimeout - start.elapsedNow()).inWholeMilliseconds.coerceAtLeast(1L)) == 0) continue
                            opened.selectedKeys().clear()
                            buffer.clear()
                            val remote = datagramChannel.receive(buffer) as? InetSocketAddress ?: continue
                            buffer.flip()
                            if (buffer.remaining() == response.size) {
                                finished.complete(UdpNotifyComplete(remote.address))
                            }
                        }
                        // No reply in time: the ping ends with no remote.
                        finished.complete(UdpNotifyComplete(null))
                    }.join()
                }
                .catch { }
                .lastOrNull() as? UdpNotifyComplete
        }.exceptionOrNull()
        // Same cleanup order as udpPing4; closing the channel also drops its group membership.
        closed.set(true)
        selector?.wakeup()
        runCatching {
            withContext(NonCancellable + Dispatchers.IO) {
                datagramChannel.close()
            }
        }
        runCatching {
            key?.let {
                key = null
                it.cancel()
            }
        }
        runCatching {
            withContext(NonCancellable + Dispatchers.IO) {
                selector?.close()
            }
        }
        if (unexpectedError != null) {
            throw unexpectedError
        }
        return report?.remote
    }

    /**
     * Lists candidate local interfaces. It skips those whose lowercased name contains dummy,
     * loopbacks and interfaces without addresses, and keeps those with at least one link-local or
     * site-local address. Example: an interface with only a public IPv4 address is dropped.
     * Exceptions from enumeration propagate.
     */
    @Throws(SocketException::class)
    fun interfaces(): List<NetworkInterface> {
        val cand = mutableListOf<NetworkInterface>()
        this@NetService.networkInterfaces().forEach { ni ->
            val lcName = ni.name.lowercase()
            if (lcName.contains("dummy")) {
                return@forEach
            }
            if (ni.isLoopback) {
                return@forEach
            }
            val addresses = ni.inetAddresses.toList()
            if (addresses.isEmpty()) {
                return@forEach
            }
            addresses.find { a ->
                val b = a.isSiteLocalAddress
                return@find a.isLinkLocalAddress || b
            } ?: return@forEach
            cand.add(ni)
        }
        return cand
    }

    /**
     * Queues a messenger registration without suspending. The actor uses the default rendezvous
     * capacity, so trySend succeeds only while the loop is waiting for an event. Otherwise, and
     * before onCreate or after onDestroy, the registration is dropped and the failed result is
     * ignored.
     */
    fun loadMessenger(payload: Parcelable, messenger: Messenger) {
        cChannel?.trySend(
            NetEventLoadMessenger(payload, messenger)
        )
    }

    /**
     * Registers the client's messenger only when the intent carries a bundle holding both a
     * messenger and a payload; if any of the three is missing, the binder is returned with nothing
     * registered. The send runs in its own coroutine because it suspends until the actor takes it,
     * and its failures are swallowed.
     */
    override fun onBind(intent: Intent): IBinder {
        // super.onBind lets LifecycleService dispatch its lifecycle event.
        super.onBind(intent)
        val config = intent.extractParcelableExtra(
            "com.taldalio.network.EXTRA_KEY_BUNDLE",
            Bundle::class.java
        ) ?: return binder
        val messenger = config.extractParcelableExtra(
            "com.taldalio.network.keys.BUNDLE_KEY_MESSENGER",
            Messenger::class.java
        ) ?: return binder
        val payload = config.extractParcelableExtra(
            "com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD",
            Parcelable::class.java
        ) ?: return binder
        lifecycleScope.launch(Dispatchers.Default + Job()) {
            runCatching {
                cChannel?.send(NetEventInitHook(payload, messenger))
            }
        }
        return binder
    }

    /**
     * Blocks the main thread until the actor exists, so cChannel is set before any bind or probe
     * request arrives.
     */
    override fun onCreate() {
        super.onCreate()
        cChannel = runBlocking {
            initControl()
        }
    }

    /**
     * Tears down in order: release a pending initControl, close the actor's inbox so no new events
     * are accepted, cancel the control job along with any running probes, then join it in a
     * coroutine that has its own Job.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.channelDeferred?.also { rx ->
            this.channelDeferred = null
            rx.complete(null)
        }
        // Closing the actor channel ends the actor's loop. The control job is then cancelled and
        // joined below.
        this.cChannel?.also { sx ->
            runCatching {
                this.cChannel = null
                sx.close()
            }
        }
        this.cJob?.cancel()
        lifecycleScope.launch(Dispatchers.Default + Job()) {
            runCatching {
                val job = this@NetService.cJob ?: return@launch
                this@NetService.cJob = null
                job.join()
            }
        }.invokeOnCompletion { }
    }

    /**
     * Posts a TCP probe request, which cancels any running TCP probe in the actor. Send errors are
     * ignored and a null cChannel makes this a no-op. The result arrives later as a NET_MSG_RESULT
     * message, and only once a UDP list also exists.
     */
    fun probeTcp(
        netScenario: NetScenarioTcp,
        token: String,
        addressList: List<InetAddress>,
        port: Int,
        netType: NetType,
    ) {
        lifecycleScope.launch(Dispatchers.Default + Job()) {
            runCatching {
                cChannel?.send(
                    NetEventProbeTcp(netScenario, token, addressList, port, netType)
                )
            }
        }
    }

    /**
     * Posts a UDP discovery request; like the TCP variant, it replaces a running UDP probe, and
     * its outcome is reported together with the stored TCP list.
     */
    fun probeUdp(
        netScenario: NetScenarioUdp,
        token: String,
        netType: NetType,
    ) {
        lifecycleScope.launch(Dispatchers.Default + Job()) {
            runCatching {
                cChannel?.send(
                    NetEventProbeUdp(netScenario, token, netType)
                )
            }
        }
    }

    /**
     * Lets in-process clients reach this instance directly to call the public probe and
     * registration methods.
     */
    inner class LocalBinder : Binder() {
        fun getService(): NetService = this@NetService
    }

    companion object {
        /**
         * Message what code for the combined probe result; it is the only code that reportStatus
         * sends.
         */
        const val NET_MSG_RESULT: Int = 0x0041

        /**
         * Discovery target settings: null broadcast means the one of the scenario's network; a ping
         * waits at most discoveryTimeout for a reply.
         */
        @VisibleForTesting
        var discoveryBroadcast: InetAddress? = null

        /**
         * Target port of both the IPv4 broadcast and the IPv6 multicast ping.
         */
        @VisibleForTesting
        var discoveryPort: Int = Constants.SERVER_PORT

        /**
         * Upper bound on each ping's receive loop; both pings run in parallel, so a UDP probe that
         * gets no replies takes about this long.
         */
        @VisibleForTesting
        var discoveryTimeout: Duration = 7.seconds
        private const val DEBUG = false
        private const val TAG = "nets"
        private const val DEBUG_UDP4 = false
        private const val DEBUG_UDP6 = false
    }
}
