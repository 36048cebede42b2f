/*
 * Runs all network-mode work for a service on one message loop. Public suspend calls and callbacks
 * from the service helper become NmhMsg messages, which are sent into the producer scope of a
 * callbackFlow. A single coroutine then handles them one at a time. init must run first, and until
 * it publishes cChannel the request methods return without doing anything. The handlers create or
 * drive a NetModeServiceHelper, keep netModePack as the record of the active network class, and
 * report changes through stateCallback. Each request from a public method carries a
 * CompletableDeferred that the loop completes, which resumes the caller. destroy tears down the
 * queue and the helper.
 */
package com.taldalio.network

import android.os.Bundle
import android.os.Parcelable
import com.taldalio.support.extractParcelableExtra
import java.util.Date
import android.app.Service
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.taldalio.common.ConnectKey
import com.taldalio.devstub.NetTypeAp
import com.taldalio.devstub.NetTypeDefault
import com.taldalio.devstub.NetTypeNoNet
import com.taldalio.devstub.NetTypeWiFiDirect
import com.taldalio.devstub.findInterfaceBroadcastAddress
import com.taldalio.support.systemService
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * Reads the payload from the same bundle key under which the methods below store it with
 * putParcelable.
 */
fun Bundle.extractPayload() =
    extractParcelableExtra("com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", Parcelable::class.java)

/**
 * p2pControl is optional and is passed unchanged to every NetModeServiceHelper this class creates.
 */
class NetModeHelper<T : Service>(
    private val service: T,
    private val lifecycleOwner: LifecycleOwner,
    private val stateCallback: NetModeStateCallback,
    private val p2pControl: IP2pControl? = null
) {
    // Starts in the Default class with no networks. init fills networkDefault from the active
    // network, and after that only handlers running on the message loop replace the pack.
    private var netModePack: NetModePack =
        NetModePack(NetworkClass.Default, null, null, null, null, null)

    // Set to the serial of each spec that the loop handles in a join message.
    private var netModeSerial = 0L
    // Counter that gives each join request a fresh serial, starting at 1. Because it is atomic,
    // callers on different threads never get the same number.
    private val netSerial = AtomicLong(0)

    // Created on demand by the first update-host or join message. Leave and destroy clear it and
    // call onDestroy on it.
    private var netModeServiceHelper: NetModeServiceHelper<T>? = null

    // Callbacks from the service helper are queued instead of handled in place, so they run in
    // order with the other messages on the loop. If cChannel is null (before init or after
    // destroy), the event is dropped.
    private val netModeCallback = object : INetOperateModeCallback {
        override fun onNetModeEvent(netModeEvent: NetModeEvent) {
            cChannel?.trySendBlocking(NmhMsgOnNetModeEvent(netModeEvent))
        }

        override fun onDefaultActive() {
            // The message carries the current time in milliseconds, but its handler only calls
            // stateCallback.onDefaultActive.
            cChannel?.trySendBlocking(NmhMsgOnDefaultActive(Date().time))
        }
    }

    private fun currentDefaultNetwork(): Network? {
        // The non-null assertion throws if the connectivity service cannot be obtained. The result
        // itself is null when there is no active default network.
        return service.systemService(Context.CONNECTIVITY_SERVICE, ConnectivityManager::class.java)!!
            .activeNetwork
    }

    private suspend fun handleNetModeEvent(netModeEvent: NetModeEvent) {
        // Branches first on the type of spec, then on the type of event. Settled stores the
        // event's network in the pack slot for that spec. Lost and Losing clear that slot.
        // Unavailable leaves the pack as it is and only reports. Each branch passes the spec, the
        // resulting pack and the control states to stateCallback, in the order they are listed.
        when (val netSpec = netModeEvent.netSpec()) {
            is NetSpecDefault -> {
                when (netModeEvent) {
                    is NetModeEventSettled -> {
                        // A network that is not a CommonNetwork is stored as null. clazz stays
                        // unchanged because the default network does not switch the active class.
                        val networkMode = netModePack.copy(networkDefault = netModeEvent.network as? CommonNetwork)
                        netModePack = networkMode
                        stateCallback.onChangeState(
                            netSpec,
                            networkMode,
                            arrayOf(NetControlState.Idle)
                        )
                    }

                    is NetModeEventLost, is NetModeEventLosing -> {
                        val networkMode = netModePack.run {
                            val networkDefaultCur = netModePack.networkDefault
                            // The slot is cleared only when the lost network matches the stored
                            // one according to isNetworkEqual. If a stale loss arrives for an old
                            // network after a new default has settled, the new one is kept.
                            val network = if (isNetworkEqual(netModeEvent.network()?.network, networkDefaultCur?.network)) {
                                null
                            } else {
                                netModePack.networkDefault
                            }
                            copy(networkDefault = network)
                        }
                        netModePack = networkMode
                        stateCallback.onChangeState(
                            netSpec,
                            networkMode,
                            arrayOf(NetControlState.Idle)
                        )
                    }

                    is NetModeEventUnavailable -> {
                        stateCallback.onChangeState(
                            netSpec,
                            netModePack,
                            arrayOf(NetControlState.Idle)
                        )
                    }
                }
            }

            is NetSpecAp -> {
                when (netModeEvent) {
                    is NetModeEventSettled -> {
                        // The active class switches to AP. networkDefault is left in place so it
                        // can be restored when the AP goes away.
                        val networkMode = netModePack.copy(
                            clazz = NetworkClass.AP,
                            networkAp = netModeEvent.network as? CommonNetwork,
                            netSpecAp = netSpec
                        )
                        netModePack = networkMode
                        stateCallback.onChangeState(
                            netSpec,
                            networkMode,
                            arrayOf(NetControlState.Ap)
                        )
                    }

                    is NetModeEventLost, is NetModeEventLosing -> {
                        val networkMode = netModePack.run {
                            // When the AP goes, the pack falls back to the Default class with the
                            // AP fields cleared. If no default network was recorded, the system's
                            // current active network is used, which may also be null.
                            if (netModePack.networkDefault == null) {
                                val networkDefault = currentDefaultNetwork()
                                    ?.let {
                                        CommonNetwork(it)
                                    }
                                copy(
                                    clazz = NetworkClass.Default,
                                    networkDefault = networkDefault,
                                    networkAp = null,
                                    netSpecAp = null
                                )
                            } else {
                                copy(
                                    clazz = NetworkClass.Default,
                                    networkDefault = netModePack.networkDefault,
                                    networkAp = null,
                                    netSpecAp = null
                                )
                            }
                        }
                        netModePack = networkMode
                        stateCallback.onChangeState(
                            netSpec,
                            networkMode,
                            arrayOf(NetControlState.Idle)
                        )
                    }

                    is NetModeEventUnavailable -> {
                        // FailAp is listed before Idle, so the callback sees the failure first and
                        // the return to idle second.
                        stateCallback.onChangeState(
                            netSpec,
                            netModePack,
                            arrayOf(NetControlState.FailAp, NetControlState.Idle)
                        )
                    }
                }
            }

            is NetSpecWiFiDirect -> {
                when (netModeEvent) {
                    is NetModeEventSettled -> {
                        // A network that is not a WiFiDirectNetwork is stored as null.
                        // networkDefault is kept.
                        val networkMode = netModePack.copy(
                            clazz = NetworkClass.WiFiDirect,
                            networkDirect = netModeEvent.network as? WiFiDirectNetwork,
                            netSpecDirect = netSpec
                        )
                        netModePack = networkMode
                        stateCallback.onChangeState(
                            netSpec,
                            networkMode,
                            arrayOf(NetControlState.Direct)
                        )
                    }

                    is NetModeEventLost, is NetModeEventLosing -> {
                        // Unlike the AP branch, networkDefault is not refreshed from the system
                        // here. It stays whatever was recorded, which may be null.
                        val networkMode = netModePack.copy(
                            clazz = NetworkClass.Default,
                            networkDirect = null,
                            netSpecDirect = null
                        )
                        netModePack = networkMode
                        stateCallback.onChangeState(
                            netSpec,
                            networkMode,
                            arrayOf(NetControlState.Idle)
                        )
                    }

                    is NetModeEventUnavailable -> {
                        stateCallback.onChangeState(
                            netSpec,
                            netModePack,
                            arrayOf(NetControlState.FailDirect, NetControlState.Idle)
                        )
                    }
                }
            }
        }
    }

    // Returns at once, without sending, if init has not published the queue. Otherwise it suspends
    // until the loop has created the helper or asked it to connect. Completion only means the
    // message was handled; the outcome arrives later as a NetModeEvent.
    private suspend fun joinNetwork(netSpec: NetSpec) {
        val cChannel = cChannel ?: return
        val deferred = CompletableDeferred<Unit>()
        cChannel.send(NmhMsgJoinNetwork(netSpec, deferred))
        deferred.await()
    }

    private suspend fun onLeaveNetwork() {
        // The pack is reset to Default before the helper is destroyed, keeping networkDefault. The
        // previous pack is kept so the mode being left can be reported.
        val netModePackPrevious = netModePack
        netModePack = NetModePack(NetworkClass.Default, netModePack.networkDefault, null, null, null, null)
        netModeServiceHelper?.let {
            netModeServiceHelper = null
            it.onDestroy()
        }
        when (netModePackPrevious.clazz) {
            // Leaving while already in the Default class reports nothing.
            NetworkClass.Default -> {

            }

            NetworkClass.AP -> {
                // With no stored spec there is nothing to report Idle against, so the method
                // returns.
                val netSpec = netModePackPrevious.netSpecAp ?: return
                stateCallback.onChangeState(
                    netSpec,
                    NetModePack(NetworkClass.Default, netModePack.networkDefault, null, null, null, null),
                    arrayOf(NetControlState.Idle)
                )
            }

            NetworkClass.WiFiDirect -> {
                // Same as the AP case: a missing WiFi Direct spec skips the report.
                val netSpec = netModePackPrevious.netSpecDirect ?: return
                stateCallback.onChangeState(
                    netSpec,
                    NetModePack(NetworkClass.Default, netModePack.networkDefault, null, null, null, null),
                    arrayOf(NetControlState.Idle)
                )
            }
        }
    }

    private fun onQueryNetworkMode(connectKey: ConnectKey): NetworkMode {
        // Takes a snapshot in a local val. The type part describes the concrete network of the
        // active class, and the mode part describes the class itself. Both share one timestamp.
        // For example, the AP class with networkAp set to null gives NetTypeNoNet(netTime)
        // together with NetModeAP.
        val netModePack = netModePack
        val netTime = Date().time
        val netType = when (netModePack.clazz) {
            NetworkClass.Default -> {
                netModePack.networkDefault?.run {
                    NetTypeDefault(network.networkHandle)
                } ?: NetTypeNoNet(netTime)
            }

            NetworkClass.AP -> {
                netModePack.networkAp?.let { network ->
                    val broadcastAddress =
                        findInterfaceBroadcastAddress(service, network.network)
                    NetTypeAp(broadcastAddress, network.network.networkHandle)
                } ?: NetTypeNoNet(netTime)
            }

            NetworkClass.WiFiDirect -> {
                netModePack.networkDirect?.run {
                    NetTypeWiFiDirect(networkInterface, groupOwnerAddress)
                } ?: NetTypeNoNet(netTime)
            }
        }
        val netMode = when (netModePack.clazz) {
            NetworkClass.Default -> NetModeWiFi(netTime, connectKey)
            NetworkClass.AP -> NetModeAP(
                netTime,
                connectKey,
                netModePack.netSpecAp?.ssid ?: "",
                netModePack.netSpecAp
            )

            NetworkClass.WiFiDirect -> NetModeWiFiDirect(netTime, connectKey, false)
        }
        return NetworkMode(netMode, netType)
    }

    // The producer scope that serves as the message queue. It is null before init completes and
    // after destroy, and every sender returns early in that case.
    private var cChannel: ProducerScope<NmhMsg>? = null
    // Keeps init's pending deferred so that destroy can complete it with null and release an init
    // that is still waiting.
    private var channelDeferred: CompletableDeferred<ProducerScope<NmhMsg>?>? = null

    fun destroy() {
        // The deferred is completed with null first. If the loop's scope message arrives
        // afterwards, its complete call returns false and the scope is cancelled instead of being
        // stored. Completing a deferred that is already done has no effect.
        channelDeferred?.let {
            channelDeferred = null
            it.complete(null)
        }
        // Cancelling the producer scope closes the flow, which ends the loop. Each field is set to
        // null before it is used, so calling destroy again does nothing.
        cChannel?.let {
            cChannel = null
            it.cancel()
        }
        netModeServiceHelper?.let {
            netModeServiceHelper = null
            it.onDestroy()
        }
    }

    suspend fun init() {
        // The producer scope of this flow becomes the message queue; every message is handled in order on one loop
        val channel = callbackFlow<NmhMsg> {
            // The first emission hands the flow's own producer scope to the collector. This is how
            // the loop publishes the queue that senders use.
            send(NmhMsgScope(this))
            // Keeps the producer open until its scope is cancelled, which happens in destroy or
            // when the scope is rejected.
            awaitClose { }
        }
        val deferred = CompletableDeferred<ProducerScope<NmhMsg>?>()
        channelDeferred = deferred
        // Passing a SupervisorJob makes it the parent of this coroutine. Cancelling the lifecycle
        // scope therefore does not cancel the loop; the loop ends when the producer scope closes.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            run {
                // The current default network is recorded before any message is handled, so the
                // first query already has a starting value.
                netModePack = netModePack.copy(
                    networkDefault = service.systemService(Context.CONNECTIVITY_SERVICE, ConnectivityManager::class.java)!!
                        .activeNetwork
                        ?.let {
                            CommonNetwork(it)
                        })
            }
            // With an unlimited buffer, senders never wait for the loop to catch up. If the flow
            // ends before the scope is published, onCompletion completes the deferred with null so
            // init does not hang.
            channel.buffer(Channel.UNLIMITED)
                .onStart { }
                .onCompletion { deferred.complete(null) }
                .onEach { cmd ->
                    when (cmd) {
                        is NmhMsgScope -> {
                            // complete returns false only when destroy already finished the
                            // deferred with null. In that case the new scope is cancelled and the
                            // loop ends.
                            if (deferred.complete(cmd.scope)) {
                                cChannel = cmd.scope
                            } else {
                                cmd.scope.cancel()
                            }
                        }

                        is NmhMsgUpdateHost -> {
                            val helper = netModeServiceHelper
                            if (helper == null) {
                                // The first update creates the helper and applies the bundle in
                                // its creation callback. Later updates go straight to the existing
                                // helper.
                                val netModeServiceHelperNew = NetModeServiceHelper(
                                    service,
                                    { created -> created?.updateHost(cmd.bundle) },
                                    netModeCallback,
                                    p2pControl
                                )
                                netModeServiceHelper = netModeServiceHelperNew
                                netModeServiceHelperNew.onCreate()
                            } else {
                                helper.updateHost(cmd.bundle)
                            }
                            // The caller resumes once onCreate or updateHost has returned.
                            cmd.deferred.complete(Unit)
                        }

                        is NmhMsgJoinNetwork -> {
                            val netSpec = cmd.netSpec
                            netModeSerial = netSpec.serial()
                            val helper = netModeServiceHelper
                            if (helper == null) {
                                // A new helper receives the spec's payload and then the connect
                                // call once it reports that it was created. A null result skips
                                // both. An existing helper only gets connect, so its payload is
                                // not sent again.
                                val netModeServiceHelperNew = NetModeServiceHelper(
                                    service,
                                    { created ->
                                        if (created != null) {
                                            created.updateHost(netSpec.payload())
                                            created.connect(netSpec)
                                        }
                                    },
                                    netModeCallback,
                                    p2pControl
                                )
                                netModeServiceHelper = netModeServiceHelperNew
                                netModeServiceHelperNew.onCreate()
                            } else {
                                helper.connect(netSpec)
                            }
                            cmd.deferred.complete(Unit)
                        }

                        is NmhMsgLeaveNetwork -> {
                            // The deferred completes after the pack has been reset, the helper
                            // destroyed and any Idle report made.
                            onLeaveNetwork()
                            cmd.deferred.complete(Unit)
                        }

                        is NmhMsgRecoverStatus -> {
                            // The payload is wrapped under the shared bundle key. If there is no
                            // helper nothing is recovered, but the deferred still completes so the
                            // caller does not hang.
                            val bundle = Bundle().apply {
                                putParcelable("com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", cmd.payload)
                            }
                            netModeServiceHelper?.recoverStatus(
                                cmd.previousWiFiDirectConnectStatus,
                                bundle
                            )
                            cmd.deferred.complete(Unit)
                        }

                        is NmhMsgOnStatusFromPc -> {
                            // Works the same way as recover status: the payload is wrapped in a
                            // bundle, the call is skipped when there is no helper, and the caller
                            // is always released.
                            val bundle = Bundle().apply {
                                putParcelable("com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", cmd.payload)
                            }
                            netModeServiceHelper?.onStatusFromPc(cmd.connectionStatus, bundle)
                            cmd.deferred.complete(Unit)
                        }

                        is NmhMsgQueryNetworkMode -> {
                            // Runs on the loop, so the answer reflects every message queued before
                            // it.
                            cmd.deferred.complete(onQueryNetworkMode(cmd.connectKey))
                        }

                        is NmhMsgOnNetModeEvent -> {
                            // Events from the service helper carry no deferred, because nobody
                            // waits on them.
                            handleNetModeEvent(cmd.netModeEvent)
                        }

                        is NmhMsgOnDefaultActive -> {
                            stateCallback.onDefaultActive()
                        }
                    }
                }
                .collect()
        }
        // Suspends until the loop publishes its scope. It resumes with null if destroy or the end
        // of the flow comes first, and then cChannel stays null.
        cChannel = deferred.await()
    }

    // Builds an AP-mode spec with a new serial, puts the payload in the bundle, and waits until
    // the loop has handled the join.
    suspend fun joinApNetwork(ssid: String, password: String, payload: Parcelable) {
        val bundle = Bundle().apply {
            putParcelable("com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", payload)
        }
        val netSerial = netSerial.incrementAndGet()
        joinNetwork(
            NetSpec.Builder()
                .withSerial(netSerial)
                .withApMode(ssid, password)
                .withBundle(bundle)
                .build()
        )
    }

    // The spec is given only a serial and the payload bundle, with no AP settings and no UUID.
    suspend fun joinDefaultNetwork(payload: Parcelable, tag: String? = null) {
        val bundle = Bundle().apply {
            putParcelable("com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", payload)
        }
        val netSerial = netSerial.incrementAndGet()
        joinNetwork(
            NetSpec.Builder()
                .withSerial(netSerial)
                .withBundle(bundle)
                .build()
        )
    }

    // The spec carries the phone's UUID together with a new serial and the payload bundle.
    suspend fun joinWiFiDirectNetwork(payload: Parcelable, phoneUuid: UUID) {
        val bundle = Bundle().apply {
            putParcelable("com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", payload)
        }
        val netSerial = netSerial.incrementAndGet()
        joinNetwork(
            NetSpec.Builder()
                .withSerial(netSerial)
                .withUuid(phoneUuid)
                .withBundle(bundle)
                .build()
        )
    }

    suspend fun leaveNetwork() {
        // Does nothing before init or after destroy. Otherwise it waits until the leave has been
        // handled on the loop.
        val cChannel = cChannel ?: return
        val deferred = CompletableDeferred<Unit>()
        cChannel.send(NmhMsgLeaveNetwork(deferred))
        deferred.await()
    }

    // Passes the status code and payload to the loop and waits until they have been forwarded, or
    // skipped when there is no helper.
    suspend fun onStatusFromPc(connectionStatus: Int, payload: Parcelable) {
        val cChannel = cChannel ?: return
        val deferred = CompletableDeferred<Unit>()
        cChannel.send(NmhMsgOnStatusFromPc(connectionStatus, payload, deferred))
        deferred.await()
    }

    suspend fun queryNetworkMode(connectKey: ConnectKey): NetworkMode {
        // Before init there is no loop to ask. The method returns an uninitialized mode with a
        // no-network type, both stamped with the same time.
        val cChannel = cChannel ?: return Date().time.let { netTime ->
            NetworkMode(NetModeUninitialized(netTime), NetTypeNoNet(netTime))
        }
        val deferred = CompletableDeferred<NetworkMode>()
        cChannel.send(NmhMsgQueryNetworkMode(connectKey, deferred))
        return deferred.await()
    }

    // Queues a recovery request and waits until the loop has handled it.
    suspend fun recoverStatus(previousWiFiDirectConnectStatus: Boolean, payload: Parcelable) {
        val cChannel = cChannel ?: return
        val deferred = CompletableDeferred<Unit>()
        cChannel.send(NmhMsgRecoverStatus(previousWiFiDirectConnectStatus, payload, deferred))
        deferred.await()
    }

    // Queues the payload for the helper, which is created by this message if it does not yet
    // exist, and waits for that step to finish.
    suspend fun updateHost(payload: Parcelable) {
        val bundle = Bundle().apply {
            putParcelable("com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD", payload)
        }
        val cChannel = cChannel ?: return
        val deferred = CompletableDeferred<Unit>()
        cChannel.send(NmhMsgUpdateHost(bundle, deferred))
        deferred.await()
    }

    companion object {
        private const val TAG = "NMH"
        private const val ENABLE_DEBUG = false
    }
}
