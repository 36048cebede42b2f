/*
 * Turns the callback-based WifiP2pManager calls into suspend functions and funnels Wi-Fi Direct
 * events and commands into one message channel that a loop job drains. Broadcast callbacks and the
 * start, stop, status and recover calls each launch a coroutine on scope that sends a P2pMessage,
 * so callers return at once. init must run first: it creates the channel, starts the loop and
 * sends InitP2p. release clears the channel, delivers ReleaseP2p, waits for the loop to end and
 * then cancels the channel; any message sent while no channel exists is silently dropped.
 */
package com.taldalio.network

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.selects.select

import android.os.SystemClock

import android.annotation.SuppressLint
import android.content.Context
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pConfig
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager

import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e

internal class P2pHelper(
    internal val context: Context,
    internal val scope: CoroutineScope,
    internal val wifiP2pManager: WifiP2pManager,
    internal val control: IP2pControl,
    internal val p2pCallback: IP2pCallback
) : IWifiDirectBroadcastReceiver {

    // Queue of P2P messages, consumed by p2pJob
    private var messageChannel: Channel<P2pMessage>? = null
    /**
     * Set by init and cleared by release only after the loop has been joined.
     */
    private var p2pJob: Job? = null
    internal var shouldCheckInitCondition = false

    internal val statusHolder: MutableList<WiFiDirectStatus> = ArrayList()

    /**
     * Any existing group is removed first and the result of that removal is ignored; the returned
     * Boolean comes from the package-level buildGroup, which gets this helper.
     */
    internal suspend fun buildGroup(channel: WifiP2pManager.Channel, deviceName: String): Boolean = coroutineScope {
        removeGroup(channel)
        com.taldalio.network.buildGroup(deviceName, this@P2pHelper, channel)
    }

    @SuppressLint("MissingPermission")
    internal suspend fun createGroup(channel: WifiP2pManager.Channel, wifiP2pConfig: WifiP2pConfig): ReasonCodeResult {
        // Suspends until the listener fires; success carries the elapsedRealtimeNanos time of
        // completion, and failure carries the platform reason code.
        val completableDeferred = CompletableDeferred<ReasonCodeResult>()
        wifiP2pManager.createGroup(channel, wifiP2pConfig, object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                completableDeferred.complete(ReasonCodeSuccess(SystemClock.elapsedRealtimeNanos()))
            }

            override fun onFailure(reason: Int) {
                completableDeferred.complete(ReasonCodeFail(reason))
            }
        })
        return completableDeferred.await()
    }

    @SuppressLint("MissingPermission")
    internal suspend fun discoverPeers(channel: WifiP2pManager.Channel) {
        // Completes with null on success, or with the failure reason code
        val completableDeferred = CompletableDeferred<Int?>()
        wifiP2pManager.discoverPeers(channel, object : WifiP2pManager.ActionListener {
            override fun onSuccess() {
                completableDeferred.complete(null)
            }

            override fun onFailure(reason: Int) {
                completableDeferred.complete(reason)
            }
        })
        // Discovery failure is only logged; callers cannot see the outcome.
        val reason = completableDeferred.await()
        if (reason != null) {
            e(Tags.WiFiDirect, "discover peers, ${WiFiDirectUtils.reasonCode(reason)}")
        } else {
            d(Tags.WiFiDirect, "discover peers ok")
        }
    }

    internal suspend fun readWifiP2pConnectionInfo(channel: WifiP2pManager.Channel) =
        WiFiDirectUtils.readWifiP2pConnectionInfo(wifiP2pManager, channel)

    internal suspend fun readWifiP2pDevice(channel: WifiP2pManager.Channel) =
        WiFiDirectUtils.readWifiP2pDevice(wifiP2pManager, channel)

    internal suspend fun readWifiP2pGroupInfo(channel: WifiP2pManager.Channel) =
        WiFiDirectUtils.readWifiP2pGroupInfo(wifiP2pManager, channel)

    internal suspend fun removeGroup(channel: WifiP2pManager.Channel) =
        WiFiDirectUtils.removeWifiP2pGroup(wifiP2pManager, channel)

    /**
     * A failed removal is only logged, and success needs no action, so this never throws on a
     * reason code.
     */
    internal suspend fun stopDirect(channel: WifiP2pManager.Channel) {
        val reasonCodeResult = removeGroup(channel)
        when (reasonCodeResult) {
            is ReasonCodeFail -> {
                e(Tags.WiFiDirect, "remove group, ${WiFiDirectUtils.reasonCode(reasonCodeResult.reason)}")
            }
            is ReasonCodeSuccess -> {
            }
        }
    }

    suspend fun init() = coroutineScope {
        val messageChannel = Channel<P2pMessage>()
        this@P2pHelper.messageChannel = messageChannel
        // Passing a new SupervisorJob replaces the parent job, so the loop is not a child of this
        // coroutineScope and init can return while the loop keeps running. Errors in the loop are
        // logged by the handler instead of being propagated.
        p2pJob = launch(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
            e(Tags.WiFiDirect, throwable.toString())
        }) {
            // Handles queued messages until the helper is released
            runMessageLoop(messageChannel)
        }

        // The channel is unbuffered, so this send suspends until the loop receives InitP2p.
        this@P2pHelper.messageChannel?.send(InitP2p(SystemClock.elapsedRealtimeNanos()))
    }

    override fun onConnectionChanged(wifiP2pInfo: WifiP2pInfo?, networkInfo: NetworkInfo?, wifiP2pGroup: WifiP2pGroup?) {
        // Each event is sent from its own coroutine under a fresh SupervisorJob, so a suspended
        // send never blocks the broadcast thread. A send that fails does not cancel scope.
        scope.launch(SupervisorJob()) {
            messageChannel?.send(ConnectionChanged(wifiP2pInfo, networkInfo, wifiP2pGroup))
        }
    }

    override fun onPeersChanged(deviceList: WifiP2pDeviceList?) {
        scope.launch(SupervisorJob()) {
            messageChannel?.send(PeersChanged(deviceList))
        }
    }

    override fun onStateChanged(state: Int) {
        scope.launch(SupervisorJob()) {
            messageChannel?.send(StateChanged(state))
        }
    }

    /**
     * Follows the same pattern as the broadcast callbacks, queuing the PC-reported status for the
     * loop.
     */
    fun onStatusFromPc(connectKey: ConnectKey, connectionStatus: Int) {
        scope.launch(SupervisorJob()) {
            messageChannel?.send(ReportStatus(connectKey, connectionStatus))
        }
    }

    override fun onThisDeviceChanged(wifiP2pDevice: WifiP2pDevice?) {
        scope.launch(SupervisorJob()) {
            messageChannel?.send(ThisDeviceChanged(wifiP2pDevice))
        }
    }

    /**
     * recoverOrClear is passed through unchanged, and the loop decides what to do with it.
     */
    fun recoverStatus(connectKey: ConnectKey, recoverOrClear: Boolean) {
        scope.launch(SupervisorJob()) {
            messageChannel?.send(RecoverGroup(connectKey, recoverOrClear))
        }
    }

    suspend fun release() {
        // If the helper was never initialized or was already released, there is nothing to do.
        // Clearing the field before the handshake makes any later event drop its message instead
        // of queuing behind ReleaseP2p.
        val channel = messageChannel ?: return

        messageChannel = null
        // This suspends until the loop receives ReleaseP2p and breaks, or until the loop has ended.
        select<Unit> {
            channel.onSend(ReleaseP2p(SystemClock.elapsedRealtimeNanos())) {}
            // Without a job, only the send clause remains, so the select waits for a receiver.
            p2pJob?.let { it.onJoin {} }
        }

        // Joining here also covers the case where the send won, so the loop has fully exited
        // before the channel is cancelled.
        val job = p2pJob
        if (job != null) {
            p2pJob = null
            job.join()
        }

        // The channel is cancelled only after the loop has ended, so it never sees the cancel, and
        // any event sender still suspended on it is resumed.
        channel.cancel()
    }

    /**
     * The token and key travel together in StartP2p, and the loop acts on them in order with other
     * queued messages.
     */
    fun start(connectKey: ConnectKey, token: Long) {
        scope.launch(SupervisorJob()) {
            messageChannel?.send(StartP2p(token, connectKey))
        }
    }

    /**
     * Queues CloseP2p without tearing down the loop or the channel, unlike release.
     */
    fun stop() {
        scope.launch(SupervisorJob()) {
            messageChannel?.send(CloseP2p(SystemClock.elapsedRealtimeNanos()))
        }
    }

    companion object {
        private const val TAG = "P2p"
        private const val THREAD_NAME = "p2p-pxigo"
    }
}
