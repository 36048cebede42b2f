/*
 * Manages the host device's network modes inside one lifecycle scope. init creates an unbuffered
 * control channel and launches collectNetMsgs on it. It then registers a default-network-active
 * listener and a default-network callback, and both feed their notifications back into the same
 * channel. Public calls such as connect, updateHost and loadMessenger only post messages to that
 * channel. Each start method returns a record holding the producer scope and the collecting job,
 * or null if registration never completed, and closing that scope unregisters the platform
 * callback. release closes every record before closing the channel, and outgoing Messages fan out
 * to registered Messengers through sendMessageBack.
 */
package com.taldalio.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiNetworkSpecifier
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.PatternMatcher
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Networks are compared by networkHandle, not by object identity, so two Network objects for the
 * same link match. Two nulls are equal, and a null never matches a non-null network.
 */
fun isNetworkEqual(network1: Network?, network2: Network?): Boolean {
    return (network1 == null && network2 == null) ||
        (network1 != null && network2 != null && network1.networkHandle == network2.networkHandle)
}

/**
 * The when has no else branch, so every NetModeEvent subtype must carry a netSpec.
 */
fun NetModeEvent.netSpec() = when (this) {
    is NetModeEventLosing -> netSpec
    is NetModeEventLost -> netSpec
    is NetModeEventSettled -> netSpec
    is NetModeEventUnavailable -> netSpec
}

/**
 * Yields null for Unavailable events and for networks that are not CommonNetwork, because as?
 * returns null instead of throwing.
 */
fun NetModeEvent.network() = when (this) {
    is NetModeEventLosing -> network as? CommonNetwork
    is NetModeEventLost -> network as? CommonNetwork
    is NetModeEventSettled -> network as? CommonNetwork
    is NetModeEventUnavailable -> null
}

/**
 * Control hub for the host connection. Public calls only post messages to the control channel, and
 * the collector started in init() (collectNetMsgs) reacts to them one at a time. Network callbacks
 * also report back through that channel.
 */
class HostNetMode(
    internal val context: Context,
    internal val lifecycleScope: CoroutineScope,
) {

    /**
     * Record of the requested-network callback currently in use. releaseAllNetJob closes it.
     */
    internal var modeScope: NetCallbackRecord? = null

    /**
     * Records that init creates for the default-network callback and for the default-active
     * listener.
     */
    private var defaultModeScope: NetCallbackRecord? = null
    private var defaultActiveScope: ActiveCallbackRecord? = null

    internal var currentApNetSpec: NetSpecAp? = null
    internal var lastSettledMode: GenericNetwork? = null

    internal var p2pHelper: P2pHelper? = null
    internal var p2pReceiver: WifiDirectBroadcastReceiver? = null

    /**
     * Resolved on first use. The !! throws if systemService returns null.
     */
    internal val connectivityManager by lazy {
        context.systemService(Context.CONNECTIVITY_SERVICE, ConnectivityManager::class.java)!!
    }

    /**
     * Null before init and after release. Every public sender goes through this field, so in those
     * states their calls do nothing or return false.
     */
    internal var cChannel: Channel<Any>? = null

    /**
     * Messengers that receive a copy of each outgoing Message. A messenger whose send throws is
     * removed from the pool.
     */
    internal val messengerPool = mutableListOf<Messenger>()
    internal var currentPayload = Bundle()

    /**
     * Each field is nulled before its scope is closed, so a second call finds nothing to close.
     * Closing a scope ends its callbackFlow, and the flow's awaitClose block then unregisters the
     * platform callback.
     */
    internal fun releaseAllNetJob() {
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
     * The method always consumes message: it is recycled even when no messenger is registered.
     */
    internal fun sendMessageBack(message: Message) {
        if (messengerPool.isEmpty()) {
            message.recycle()
            return
        }

        // toList takes a snapshot of the pool, because failing messengers are removed while the
        // loop runs.
        messengerPool.toList().forEach { messenger ->
            val copyMsg = Message.obtain().apply {
                what = message.what
                arg1 = message.arg1
                arg2 = message.arg2
                data = message.data.deepCopy()
            }

            // The failed copy was never delivered, so it is recycled here and the messenger is
            // dropped.
            runCatching { messenger.send(copyMsg) }.onFailure {
                copyMsg.recycle()
                messengerPool.remove(messenger)
            }
        }

        message.recycle()
    }

    /**
     * Reports each time the default network becomes active (NetMsgDefaultNetworkActive).
     */
    private suspend fun startActiveNetworkMonitor(netChannel: Channel<Any>): ActiveCallbackRecord? {
        // Completed with the producer scope once the listener is registered. If collection ends
        // first, finally completes it with null, so the await below returns either way. A later
        // complete call is ignored, because a deferred completes only once.
        val producer = CompletableDeferred<ProducerScope<ActiveNotify>?>()

        val callback = callbackFlow<ActiveNotify> {
            val listener = ActiveListener(this)
            connectivityManager.addDefaultNetworkActiveListener(listener)
            producer.complete(this)
            awaitClose { connectivityManager.removeDefaultNetworkActiveListener(listener) }
        }

        val job = lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            try {
                callback.collect { activeNotifyCollector(it) { msg -> netChannel.send(msg) } }
            } finally {
                producer.complete(null)
            }
        }

        // A null result means registration never completed, so no record is kept.
        return producer.await()?.let {
            ActiveCallbackRecord(it, job)
        }
    }

    internal suspend fun startApNet(netChannel: Channel<Any>, netSpec: NetSpecAp): NetCallbackRecord? {
        // PATTERN_PREFIX matches any SSID that starts with netSpec.ssid. For example, ssid "Host"
        // accepts "Host-5G". The network is joined with the WPA2 passphrase.
        val specifier = WifiNetworkSpecifier.Builder()
            .setSsidPattern(PatternMatcher(netSpec.ssid, PatternMatcher.PATTERN_PREFIX))
            .setWpa2Passphrase(netSpec.pass)
            .build()

        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .setNetworkSpecifier(specifier)
            .build()
        // If no matching network appears within 30 s, onUnavailable fires.
        return startNet(netChannel, netSpec, request, 30 * 1000)
    }

    /**
     * Starts the same way as startNet, but the flow comes from netCallbackFlow and each
     * notification goes through defaultNetNotifyCollector with the given spec.
     */
    private suspend fun startDefaultNet(netChannel: Channel<Any>, netSpec: NetSpecDefault): NetCallbackRecord? {
        Timber.tag(TAG)
        Timber.d("start default net: $netSpec")

        val producer = CompletableDeferred<ProducerScope<*>?>()
        val callback = netCallbackFlow(this, producer)

        val job = lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            try {
                callback.collect { defaultNetNotifyCollector(it, netSpec) { msg -> netChannel.send(msg) } }
            } finally {
                producer.complete(null)
            }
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
        Timber.tag(TAG)
        Timber.d("start net: $netSpec")

        val producer = CompletableDeferred<ProducerScope<*>?>()

        val callback = callbackFlow<NetNotify> {
            val networkCallback = NetModeCallback(this)
            // The timeout overload is used only when timeoutMs is given. Without it, the request
            // stays open until the callback is unregistered.
            if (timeoutMs != null) {
                connectivityManager.requestNetwork(request, networkCallback, timeoutMs)
            } else {
                connectivityManager.requestNetwork(request, networkCallback)
            }
            // The scope is published only after requestNetwork returns, so a returned record
            // always belongs to a registered callback.
            producer.complete(this)
            // Runs when the record's producerScope is closed, and that is how releaseAllNetJob
            // drops the request.
            awaitClose { connectivityManager.unregisterNetworkCallback(networkCallback) }
        }

        val job = lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            try {
                callback.collect { handleNetNotify(it, { msg -> netChannel.send(msg) }, netSpec) }
            } finally {
                producer.complete(null)
            }
        }

        return producer.await()?.let {
            NetCallbackRecord(it, job)
        }
    }

    /**
     * Returns false when init() has not run or after release().
     */
    fun connect(netSpec: NetSpec): Boolean {
        // The when is exhaustive over NetSpec's three subtypes and builds one control message per
        // subtype.
        val msg: Any = when (netSpec) {
            is NetSpecDefault -> NetMsgUseDefault(netSpec)
            is NetSpecAp -> NetMsgUseAp(netSpec)
            is NetSpecWiFiDirect -> NetMsgUseWiFiDirect(netSpec)
        }

        // The channel has no buffer, so trySendBlocking blocks the calling thread until the
        // collector takes the message. r is null when cChannel is null and false when the channel
        // is closed.
        val r = cChannel?.trySendBlocking(msg)?.isSuccess
        return r == true
    }

    suspend fun init() {
        // An unbuffered channel shared by the collector and by every callback flow that reports
        // back.
        val localChannel = Channel<Any>()
        cChannel = localChannel

        // The collector is launched first so that the monitors' pushes have a receiver.
        lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            collectNetMsgs(localChannel)
        }

        // init suspends here until both start calls have returned a record or null.
        withContext(Dispatchers.Default + SupervisorJob()) {
            defaultActiveScope = startActiveNetworkMonitor(localChannel)

            // Requests a spec with serial 0. If the builder does not yield a NetSpecDefault, the
            // default-network callback is skipped, but the active listener is kept.
            val netSpec = NetSpec.Builder().withSerial(0L).build() as? NetSpecDefault ?: return@withContext
            defaultModeScope = startDefaultNet(localChannel, netSpec)
        }
    }

    fun loadMessenger(messenger: Messenger) {
        // The send result is ignored, and the call does nothing before init or after release.
        cChannel?.trySendBlocking(NetMsgLoadMessenger(messenger))
    }

    fun onStatusFromPc(connectionStatus: Int, bundle: Bundle?) {
        cChannel?.trySendBlocking(NetMsgOnStatusFromPc(connectionStatus, bundle))
    }

    fun recoverStatus(previousWiFiDirectConnectStatus: Boolean, bundle: Bundle?) {
        cChannel?.trySendBlocking(NetMsgOnRecoverStatus(previousWiFiDirectConnectStatus, bundle))
    }

    /**
     * Callback records are closed before the channel. cChannel is nulled before close, so later
     * public calls find no channel.
     */
    fun release() {
        releaseAllNetJob()

        cChannel?.run {
            cChannel = null
            close(null)
        }
    }

    /**
     * Returns true only when the collector received the message.
     */
    fun updateHost(bundle: Bundle) = cChannel?.trySendBlocking(NetMsgUpdateHost(bundle))?.isSuccess == true

    /**
     * Wi-Fi Direct reports do not go through the control channel; they go straight to
     * sendMessageBack. runCatching drops any failure that occurs while building or sending the
     * message.
     */
    internal val iP2pControl = object : IP2pControl {
        // update self android device wi-fi p2p name
        override fun reportPhoneWifiDirectName(wifiDirectName: String) {
            Timber.tag(TAG)
            Timber.d("reportPhoneWifiDirectName, $wifiDirectName")

            runCatching {
                Message.obtain().apply {
                    what = NetModeCode.NET_MODE_WIFI_DIRECT

                    data.putParcelable("com.taldalio.network.keys.BUNDLE_KEY_WIFI_DIRECT", WiFiDirectReportName(wifiDirectName))
                }.let(::sendMessageBack)
            }
        }

        override fun sendWifiDirectDisconnectRequestToPc() {
            Timber.tag(TAG)
            Timber.d("sendWifiDirectDisconnectRequestToPc")

            runCatching {
                Message.obtain().apply {
                    what = NetModeCode.NET_MODE_WIFI_DIRECT

                    // Sends a WiFiDirectRequestDisconnect that carries the current time in
                    // milliseconds. It uses the same key and what code as the name report.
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
        internal const val TAG = "host-net-mode"
    }
}
