package com.taldalio.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiNetworkSpecifier
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.PatternMatcher
import registry.e_2
import com.taldalio.common.ConnectKey
import com.taldalio.support.extractParcelableExtra
import com.taldalio.support.systemService
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Control hub for the host connection. Public calls only post messages to the control channel, and
 * the collector started in init() reacts to them one at a time. Network callbacks also report back
 * through that channel.
 */
class HostNetMode(
    private val context: Context,
    private val lifecycleScope: CoroutineScope,
) {

    /**
     * Holds the active AP request. Closing its producerScope ends awaitClose, which unregisters
     * the callback and drops the request.
     */
    private var modeScope: NetCallbackRecord? = null

    private var defaultModeScope: NetCallbackRecord? = null
    private var defaultActiveScope: ActiveCallbackRecord? = null

    private var currentApNetSpec: NetSpecAp? = null
    private var lastSettledMode: GenericNetwork? = null

    private var p2pHelper: P2pHelper? = null
    private var p2pReceiver: WifiDirectBroadcastReceiver? = null

    private val connectivityManager by lazy {
        context.systemService(Context.CONNECTIVITY_SERVICE, ConnectivityManager::class.java)
    }

    private var cChannel: Channel<Any>? = null

    private val messengerPool = mutableListOf<Messenger>()
    private var currentPayload = Bundle()

    /**
     * Each field is set to null before its producer is closed, so a second call is a no-op.
     * release() and the control loop's onCompletion both call this, and the later call finds
     * nothing left to close.
     */
    private fun releaseAllNetJob() {
        if (defaultActiveScope != null) {
            val t = defaultActiveScope
            defaultActiveScope = null
            t!!.producerScope.close(null)
        }

        if (defaultModeScope != null) {
            val t = defaultModeScope
            defaultModeScope = null
            t!!.producerScope.close(null)
        }

        if (modeScope != null) {
            val t = modeScope
            modeScope = null
            t!!.producerScope.close(null)
        }
    }

    /**
     * The payload is always replaced. Logging happens only when the ConnectKey stored under the
     * payload key differs between old and new.
     */
    private fun setCurrentPayload(newPayload: Bundle) {
        val old = currentPayload
        currentPayload = newPayload
        if (old.extractParcelableExtra("com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", ConnectKey::class.java) !=
            newPayload.extractParcelableExtra("com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", ConnectKey::class.java)
        ) {
            e_2.a.c(TAG)
            e_2.a.d("signature: [$old] -> [$newPayload]")
        }
    }

    /**
     * The caller hands over ownership of message, which is recycled on every path and must not be
     * touched afterwards.
     */
    private fun sendMessageBack(message: Message) {
        if (messengerPool.isEmpty()) {
            message.recycle()
            return
        }

        // Iterates over a snapshot because messengers that fail are removed from the pool inside
        // the loop. Each target gets its own Message and a deep copy of data, since one Message
        // cannot be sent twice. Only what, arg1, arg2 and data are copied.
        messengerPool.toList().forEach { messenger ->
            val copyMsg = Message.obtain().apply {
                what = message.what
                arg1 = message.arg1
                arg2 = message.arg2
                data = message.data.deepCopy()
            }

            // A messenger whose send throws is dropped from the pool for good.
            runCatching { messenger.send(copyMsg) }.onFailure {
                copyMsg.recycle()
                messengerPool.remove(messenger)
            }
        }

        message.recycle()
    }

    private suspend fun startActiveNetworkMonitor(netChannel: Channel<Any>): ActiveCallbackRecord? {
        // completed with the flow's producer once the callback is registered, or with null on failure
        val producer = CompletableDeferred<ProducerScope<ActiveNetworkMonitorEvent>?>()

        // Send suspends until the control loop takes the event, because netChannel is created with
        // no buffer.
        val pushBack: suspend (ActiveNetworkMonitorEvent) -> Unit = { msg ->
            when (msg) {
                is ActiveNetworkMonitorEvent.Fail -> {
                    // This only matters if registration never happened. After
                    // producer.complete(this), complete(null) returns false and the await result
                    // stays the same.
                    producer.complete(null)
                    netChannel.send(NetMsgDefaultNetFail(msg.error))
                }

                is ActiveNetworkMonitorEvent.Available -> {
                    e_2.a.c(TAG)
                    e_2.a.d("Active Net -> $msg")
                    netChannel.send(NetMsgDefaultNetAvailable(msg.net))
                }
            }
        }

        val callback = callbackFlow<ActiveNetworkMonitorEvent> {
            val networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // trySend does not block the ConnectivityManager callback thread. If the flow
                    // buffer is full, the event is dropped.
                    trySend(ActiveNetworkMonitorEvent.Available(network))
                }

                override fun onLost(network: Network) {
                    trySend(ActiveNetworkMonitorEvent.Fail(NetDefaultError.Unknown(null)))
                }
            }
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
            producer.complete(this)
            awaitClose { connectivityManager.unregisterNetworkCallback(networkCallback) }
        }

        val job = lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            try {
                callback.collect { msg -> pushBack(msg) }
            } finally {
                // Covers the case where the flow ends before registration, so producer.await()
                // returns null instead of waiting forever.
                producer.complete(null)
            }
        }

        // Returns null if registration did not complete. Otherwise the record pairs the producer
        // with the collecting job.
        return producer.await()?.let {
            ActiveCallbackRecord(it, job)
        }
    }

    private suspend fun startApNet(netChannel: Channel<Any>, netSpec: NetSpecAp): NetCallbackRecord? {
        // The SSID is matched as a prefix, so any network whose SSID starts with netSpec.ssid
        // qualifies.
        val specifier = WifiNetworkSpecifier.Builder()
            .setSsidPattern(PatternMatcher(netSpec.ssid, PatternMatcher.PATTERN_PREFIX))
            .setWpa2Passphrase(netSpec.pass)
            .build()

        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .setNetworkSpecifier(specifier)
            .build()
        // 30 * 1000 = 30000 ms. If no matching network appears within that time, onUnavailable
        // fires and the request ends as NetMsgNetFAil.
        return startNet(netChannel, netSpec, request, 30 * 1000)
    }

    private suspend fun startDefaultNet(netChannel: Channel<Any>, netSpec: NetSpecDefault): NetCallbackRecord? {
        e_2.a.c(TAG)
        e_2.a.d("start default net: $netSpec")

        val producer = CompletableDeferred<ProducerScope<Any>?>()

        // Losing the default network reaches the control loop as NetMsgDefaultNetFail, not as
        // NetMsgError.
        val pushBack: suspend (Any) -> Unit = { msg ->
            when (msg) {
                is NetMsgError -> {
                    producer.complete(null)
                    netChannel.send(NetMsgDefaultNetFail(NetDefaultError.Unknown(null)))
                }

                is NetMsgNetAvailable -> {
                    // Only the Network is forwarded. The ModeDefault wrapper is dropped here.
                    netChannel.send(NetMsgDefaultNetAvailable(msg.payload.net))
                }
            }
        }

        val callback = callbackFlow<Any> {
            val networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    trySend(NetMsgNetAvailable(network, ModeDefault(network)))
                }

                override fun onLost(network: Network) {
                    trySend(NetMsgError(NetError.NetworkFailed(null)))
                }
            }
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
            producer.complete(this)
            awaitClose { connectivityManager.unregisterNetworkCallback(networkCallback) }
        }

        val job = lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            callback.collect { msg -> pushBack(msg) }
        }

        return producer.await()?.let {
            NetCallbackRecord(it, job)
        }
    }

    private suspend fun startNet(
        netChannel: Channel<Any>,
        netSpec: NetSpec,
        request: NetworkRequest,
        timeoutMs: Int? = null
    ): NetCallbackRecord? {
        e_2.a.c(TAG)
        e_2.a.d("start net: $netSpec")

        val producer = CompletableDeferred<ProducerScope<Any>?>()

        val pushBack: suspend (Any) -> Unit = { msg: Any ->
            when (msg) {
                is NetMsgNetUnavailable -> {
                    producer.complete(null)
                    netChannel.send(NetMsgNetFAil(msg.error))
                }

                is NetMsgError -> {
                    producer.complete(null)
                    netChannel.send(NetMsgNetFAil(ModeUnknown))
                }

                is NetMsgNetAvailable -> {
                    // Forwarded unchanged, so the control loop binds the process to this network.
                    netChannel.send(msg)
                }
            }
        }

        val callback = callbackFlow<Any> {
            val networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    trySend(NetMsgNetAvailable(network, ModeAP(network)))
                }

                override fun onUnavailable() {
                    trySend(NetMsgNetUnavailable(ModeUnknown))
                }

                override fun onLost(network: Network) {
                    trySend(NetMsgError(NetError.NetworkFailed(null)))
                }
            }
            // With no timeout, the request stays pending until the record's producer is closed.
            if (timeoutMs != null) {
                connectivityManager.requestNetwork(request, networkCallback, timeoutMs)
            } else {
                connectivityManager.requestNetwork(request, networkCallback)
            }
            producer.complete(this)
            awaitClose { connectivityManager.unregisterNetworkCallback(networkCallback) }
        }

        val job = lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            try {
                callback.collect { msg -> pushBack(msg) }
            } finally {
                producer.complete(null)
            }
        }

        return producer.await()?.let {
            NetCallbackRecord(it, job)
        }
    }

    /**
     * Returns false when init() has not run, after release(), or after a default-network loss has
     * cleared the channel.
     */
    fun connect(netSpec: NetSpec): Boolean {
        val msg: Any = when (netSpec) {
            is NetSpecDefault -> NetMsgUseDefault(netSpec)
            is NetSpecAp -> NetMsgUseAp(netSpec)
            is NetSpecWiFiDirect -> NetMsgUseWiFiDirect(netSpec)
        }

        // The channel has no buffer, so this blocks the calling thread until the control loop
        // receives the message or the channel closes.
        val r = cChannel?.trySendBlocking(msg)?.isSuccess
        return r == true
    }

    suspend fun init() {
        val localChannel = Channel<Any>()
        cChannel = localChannel

        lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            // consumeAsFlow lets only one collector exist. When the channel closes or is
            // cancelled, onCompletion releases every network record.
            localChannel.consumeAsFlow()
                .onStart {
                    e_2.a.c(TAG)
                    e_2.a.d("control flow start")
                }
                .onCompletion {
                    e_2.a.c(TAG)
                    e_2.a.d("control flow completion")
                    releaseAllNetJob()
                }
                .collect { msg ->
                    when (msg) {
                        is NetMsgLoadMessenger -> {
                            messengerPool.add(msg.messenger)
                        }

                        is NetMsgOnStatusFromPc -> {
                            when {
                                // Status goes to the Wi-Fi Direct receiver only when the payload
                                // flag is set. Peers are requested again only if the receiver
                                // reports a change.
                                msg.payload?.getBoolean(FLAG_KEY_NEED_WIFI_DIRECT) == true -> p2pReceiver?.let { p2pReceiver ->
                                    if (p2pReceiver.updateReceiverStatus(msg.status)) {
                                        p2pHelper?.requestPeers()?.onFail {
                                            e_2.a.c(TAG)
                                            e_2.a.d("update status error -> $it")
                                        }
                                    }
                                }

                                else -> Handler(Looper.getMainLooper()).post {
                                    // Otherwise the process is unbound, so sockets follow the
                                    // system default network again. This is posted to the main
                                    // looper.
                                    connectivityManager.bindProcessToNetwork(null)
                                }
                            }
                        }

                        is NetMsgError -> {
                            modeScope = null

                            e_2.a.c(TAG)
                            e_2.a.d("network error on connect: $msg")

                            // With no AP spec recorded, the error counts as loss of the default
                            // network. Clients get LOSS, and the control loop shuts itself down.
                            if (currentApNetSpec == null) {
                                e_2.a.c(TAG)
                                e_2.a.d("handle its default network fail, $msg")
                                sendMessageBack(Message.obtain().apply {
                                    what = NetWorks_MSG__LOSS
                                    data.putAll(currentPayload)
                                })

                                // Clearing cChannel makes connect() and the other senders return
                                // false or do nothing until init() runs again.
                                cChannel = null
                                localChannel.cancel()
                            }
                            else {
                                e_2.a.c(TAG)
                                e_2.a.d("handle its ap network fail, $msg")
                                sendMessageBack(Message.obtain().apply {
                                    what = NetWorks_MSG__ON_CURRENT_NET_ERROR
                                    data.putAll(currentPayload)
                                })
                            }
                        }

                        is NetMsgUseDefault -> {
                            when (msg.spec.network) {
                                is ModeNotSet -> {
                                    e_2.a.c(TAG)
                                    e_2.a.d("take care default net")
                                    p2pReceiver?.prohibit(true)
                                    p2pReceiver = null

                                    // Starting the monitor here replaces the field without closing
                                    // the record it held before.
                                    defaultActiveScope = startActiveNetworkMonitor(localChannel)

                                    // The old default-net record is closed before a new one is
                                    // started, so only one default callback stays registered.
                                    defaultModeScope?.run {
                                        defaultModeScope = null
                                        producerScope.close(null)
                                    }

                                    defaultModeScope = startDefaultNet(localChannel, msg.spec)
                                }

                                is ModeDefault -> {
                                    e_2.a.c(TAG)
                                    e_2.a.d("ap is active, change to default: ${msg.spec}")

                                    // Unbinding comes before the AP request is dropped, so traffic
                                    // goes back to the system default network.
                                    connectivityManager.bindProcessToNetwork(null)

                                    modeScope?.run {
                                        modeScope = null
                                        producerScope.close(null)
                                    }

                                    e_2.a.c(TAG)
                                    e_2.a.d("looking for net available again")
                                    // LOSS tells clients to look for an available network again.
                                    // NetMsgDefaultNetAvailable then reports it.
                                    sendMessageBack(Message.obtain().apply {
                                        what = NetWorks_MSG__LOSS
                                        data.putAll(currentPayload)
                                    })
                                }
                            }
                        }

                        is NetMsgDefaultNetAvailable -> {
                            e_2.a.c(TAG)
                            e_2.a.d("found default net available: ${msg.network}")

                            // A null cChannel means the default-loss path or release() has already
                            // run, so this availability is ignored.
                            if (cChannel == null) {
                                e_2.a.c(TAG)
                                e_2.a.d("current is connecting gradle socket, skip default callback back")
                                return@collect
                            }

                            // Without a ConnectKey id in the current payload, nothing is sent.
                            val signature = currentPayload.extractParcelableExtra(
                                "com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", ConnectKey::class.java
                            )?.id ?: return@collect
                            sendMessageBack(Message.obtain().apply {
                                what = NetWorks_MSG__AVAILABLE
                                // The reply payload is rebuilt from the id alone rather than
                                // copied from currentPayload.
                                data.putAll(ConnectKey(signature).convertToPayload())
                            })
                        }

                        is NetMsgUseAp -> {
                            when (msg.spec.network) {
                                is ModeNotSet -> {
                                    p2pReceiver?.prohibit(true)
                                    p2pReceiver = null

                                    // The new request is made before the old one is closed.
                                    // currentApNetSpec is not set on this path.
                                    val apModeScope2 = startApNet(localChannel, msg.spec)

                                    modeScope?.producerScope?.close(null)
                                    modeScope = apModeScope2
                                }

                                is ModeAP -> {
                                    // the pc asks to move from the current ap to another one
                                    if (msg.spec != currentApNetSpec) {
                                        e_2.a.c(TAG)
                                        e_2.a.d("its::change ap net spec: [$currentApNetSpec] to [${msg.spec}]")
                                        currentApNetSpec = msg.spec
                                        modeScope?.producerScope?.close()

                                        val apModeScope2 = startApNet(localChannel, msg.spec)
                                        modeScope = apModeScope2
                                    }
                                    else {
                                        e_2.a.c(TAG)
                                        e_2.a.d("ap mode is active, currentApSpec is: $currentApNetSpec")
                                    }
                                }
                            }
                        }

                        is NetMsgNetAvailable -> {
                            e_2.a.c(TAG)
                            e_2.a.d("net is available [${msg.payload.net}]")
                            // Binding makes every socket this process opens use the AP network,
                            // even though the AP may have no internet.
                            connectivityManager.bindProcessToNetwork(msg.payload.net)

                            sendMessageBack(Message.obtain().apply {
                                what = CONNECT_MSG__CHECK_STATUS
                                data.putAll(currentPayload)
                            })
                        }

                        is NetMsgUseWiFiDirect -> {
                            // The helper and receiver are created only once. A repeated request
                            // reuses them and only restarts peer discovery.
                            if (p2pReceiver == null) {
                                e_2.a.c(TAG)
                                e_2.a.d("start wi-fi p2p")
                                // The process is unbound so P2P traffic is not pinned to an
                                // earlier AP network.
                                connectivityManager.bindProcessToNetwork(null)

                                p2pHelper = P2pHelper(context, iP2pControl)
                                p2pReceiver = WifiDirectBroadcastReceiver(p2pHelper!!)
                            } else {
                                e_2.a.c(TAG)
                                e_2.a.d("WArn: unknown connected request, or request to start p2p, current: $p2pReceiver")
                            }

                            p2pHelper!!
                                .startPeers()
                                .onOk {
                                    e_2.a.c(TAG)
                                    e_2.a.d("start Wi-Fi Direct peers OK")
                                }
                                .onFail { error ->
                                    e_2.a.c(TAG)
                                    e_2.a.d("ERROR: start Wi-Fi P2P error -> $error")
                                }
                        }

                        is NetMsgUpdateHost -> {
                            e_2.a.c(TAG)
                            e_2.a.d("update [host] to currentPayload")
                            // changeHost receives the same bundle the key was read from. That
                            // bundle then becomes currentPayload.
                            setCurrentPayload(
                                msg.payload.apply {
                                    extractParcelableExtra(
                                        "com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", ConnectKey::class.java
                                    )?.changeHost(msg.payload)
                                }
                            )
                        }
                    }
                }
        }

        // These run outside the control loop, so their events reach the loop only once it is
        // collecting.
        withContext(Dispatchers.Default + SupervisorJob()) {
            defaultActiveScope = startActiveNetworkMonitor(localChannel)

            // The builder with serial 0 must produce a NetSpecDefault. Otherwise no default-net
            // callback is registered.
            val netSpec = NetSpec.Builder().withSerial(0L).build() as? NetSpecDefault ?: return@withContext
            defaultModeScope = startDefaultNet(localChannel, netSpec)
        }
    }

    fun loadMessenger(messenger: Messenger) {
        cChannel?.trySendBlocking(NetMsgLoadMessenger(messenger))
    }

    fun onStatusFromPc(connectionStatus: Int, bundle: Bundle?) {
        cChannel?.trySendBlocking(NetMsgOnStatusFromPc(connectionStatus, bundle))
    }

    fun recoverStatus(previousWiFiDirectConnectStatus: Boolean, bundle: Bundle?) {
        cChannel?.trySendBlocking(NetMsgOnRecoverStatus(previousWiFiDirectConnectStatus, bundle))
    }

    fun release() {
        // Records are released before the channel closes. The onCompletion run that the close
        // triggers then finds nothing left.
        releaseAllNetJob()

        cChannel?.run {
            cChannel = null
            close(null)
        }
    }

    fun updateHost(bundle: Bundle) = cChannel?.trySendBlocking(NetMsgUpdateHost(bundle))?.isSuccess == true

    private val iP2pControl = object : IP2pControl {
        // update self android device wi-fi p2p name
        override fun reportPhoneWifiDirectName(wifiDirectName: String) {
            e_2.a.c(TAG)
            e_2.a.d("reportPhoneWifiDirectName, $wifiDirectName")

            // Failures are swallowed, so a failed report never reaches the P2P helper that invoked
            // it.
            runCatching {
                Message.obtain().apply {
                    // 55 is the message code for Wi-Fi Direct reports, and the value sits under
                    // the BUNDLE_KEY_WIFI_DIRECT key.
                    what = 55

                    data.putParcelable("com.taldalio.network.keys.BUNDLE_KEY_WIFI_DIRECT", WiFiDirectReportName(wifiDirectName))
                }.let(::sendMessageBack)
            }
        }

        override fun sendWifiDirectDisconnectRequestToPc() {
            e_2.a.c(TAG)
            e_2.a.d("sendWifiDirectDisconnectRequestToPc")

            runCatching {
                Message.obtain().apply {
                    what = 55

                    data.putParcelable(
                        "com.taldalio.network.keys.BUNDLE_KEY_WIFI_DIRECT",
                        WiFiDirectRequestDisconnect(System.currentTimeMillis())
                    )
                }.let(::sendMessageBack)
            }
        }
    }

    companion object {
        private const val DEBUG = true
        private const val TAG = "host-net-mode"
    }
}
