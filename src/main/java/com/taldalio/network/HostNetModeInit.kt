/*
 * Drives a HostNetMode from a channel of control messages, which a single collector handles in
 * order. Mode-switch messages close any producer scope held in modeScope before starting an AP
 * network or a Wi-Fi Direct session, so modeScope holds at most one scope. Wi-Fi Direct state
 * lives separately in p2pHelper and p2pReceiver. Status messages become Message objects, with
 * currentPayload swapped into each netSpec, and are sent through sendMessageBack. When collection
 * ends, releaseAllNetJob is called.
 */
package com.taldalio.network

import android.content.Context
import android.net.wifi.p2p.WifiP2pManager
import android.os.Message
import android.os.Parcelable
import timber.log.Timber
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import com.taldalio.common.ConnectKey
import com.taldalio.support.extractParcelableExtra
import com.taldalio.support.systemService

internal suspend fun HostNetMode.collectNetMsgs(channel: Channel<Any>) {
    // consumeAsFlow allows a single collection and cancels the channel when collection ends, and
    // buffer lets senders run ahead of a slow handler.
    channel.consumeAsFlow().buffer().onStart {
        Timber.tag("host-net-mode")
        Timber.d("control flow start")
    }.onCompletion {
        Timber.tag("host-net-mode")
        Timber.d("control flow completion")
        // Runs on normal completion, on an exception or on cancellation, so network jobs are
        // released however collection stops.
        releaseAllNetJob()
    }.collect { msg ->
        Timber.tag("host-net-mode")
        Timber.d("msg: ${msg::class.java.simpleName}")
        when (msg) {
            is NetMsgLoadMessenger -> {
                // A messenger that is already in the pool is not added again.
                if (messengerPool.contains(msg.messenger).not()) {
                    messengerPool.add(msg.messenger)
                }
            }

            is NetMsgUpdateHost -> {
                // This payload replaces the bundle of every netSpec in events sent after this
                // point.
                currentPayload = msg.bundle
            }

            is NetMsgUseDefault -> {
                currentApNetSpec = null
                // modeScope is cleared before the close, so the field never refers to a scope that
                // is being shut down.
                modeScope?.let {
                    modeScope = null
                    it.producerScope.close()
                }
            }

            is NetMsgUseAp -> {
                modeScope?.let {
                    modeScope = null
                    it.producerScope.close()
                }
                // The old scope is closed first, so two AP producers never overlap. cChannel must
                // be non-null, or the !! throws and ends collection.
                currentApNetSpec = msg.netSpec
                modeScope = startApNet(cChannel!!, msg.netSpec)
            }

            is NetMsgUseWiFiDirect -> {
                currentApNetSpec = null
                modeScope?.let {
                    modeScope = null
                    it.producerScope.close()
                }
                // If the bundle has no ConnectKey under the payload key, this message is skipped.
                // By then the AP scope is already closed and currentApNetSpec cleared.
                val connectKey =
                    msg.netSpec.bundle.extractParcelableExtra(
                        "com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD",
                        Parcelable::class.java
                    ) as? ConnectKey
                        ?: return@collect
                // The helper is created once and then reused. Its callback captures this first
                // Wi-Fi Direct message, so later starts still report with that message's netSpec
                // until a Lost message clears the helper.
                val helper = p2pHelper ?: run {
                    val mHelper = P2pHelper(
                        context,
                        lifecycleScope,
                        context.systemService(Context.WIFI_P2P_SERVICE, WifiP2pManager::class.java)!!,
                        iP2pControl,
                        HostNetModeP2pCallback(this, msg)
                    )
                    p2pHelper = mHelper
                    mHelper
                }
                // The receiver is registered and the helper initialised only while no receiver is
                // held, and always before start is called.
                if (p2pReceiver == null) {
                    val mReceiver = WifiDirectBroadcastReceiver(context, helper)
                    mReceiver.register()
                    helper.init()
                    p2pReceiver = mReceiver
                }
                helper.start(connectKey, System.currentTimeMillis())
            }

            is NetMsgOnRecoverStatus -> {
                // Recovery is forwarded only when a helper exists; without one, the message has no
                // effect.
                val connectKey =
                    msg.bundle?.extractParcelableExtra(
                        "com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD",
                        Parcelable::class.java
                    ) as? ConnectKey
                        ?: return@collect
                p2pHelper?.recoverStatus(connectKey, msg.previousWiFiDirectConnectStatus)
            }

            is NetMsgOnStatusFromPc -> {
                val connectKey =
                    msg.bundle?.extractParcelableExtra(
                        "com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD",
                        Parcelable::class.java
                    ) as? ConnectKey
                        ?: return@collect
                // As with recovery, PC status is forwarded only to an existing helper.
                p2pHelper?.onStatusFromPc(connectKey, msg.connectionStatus)
            }

            is NetMsgModeSettled -> {
                Timber.tag("host-net-mode")
                Timber.i("")
                // lastSettledMode is updated before sending, so it holds the settled network even
                // if the send fails.
                val mode = CommonNetwork(msg.network)
                lastSettledMode = mode
                // runCatching swallows any failure in building or sending the message, so the
                // collector goes on to later messages.
                runCatching {
                    Message.obtain().apply {
                        what = NetModeCode.NET_MODE_EVENT
                        data.putParcelable(
                            "com.taldalio.network.keys.BUNDLE_KEY_NET_MODE_EVENT",
                            NetModeEventSettled(msg.netSpec.replaceBundle(currentPayload), mode)
                        )
                    }.run(::sendMessageBack)
                }
            }

            is NetMsgModeLosing -> {
                runCatching {
                    Message.obtain().apply {
                        what = NetModeCode.NET_MODE_EVENT
                        data.putParcelable(
                            "com.taldalio.network.keys.BUNDLE_KEY_NET_MODE_EVENT",
                            NetModeEventLosing(
                                msg.netSpec.replaceBundle(currentPayload),
                                CommonNetwork(msg.network)
                            )
                        )
                    }.run(::sendMessageBack)
                }
            }

            is NetMsgModeLost -> {
                runCatching {
                    Message.obtain().apply {
                        what = NetModeCode.NET_MODE_EVENT
                        data.putParcelable(
                            "com.taldalio.network.keys.BUNDLE_KEY_NET_MODE_EVENT",
                            NetModeEventLost(
                                msg.netSpec.replaceBundle(currentPayload),
                                CommonNetwork(msg.network)
                            )
                        )
                    }.run(::sendMessageBack)
                }
            }

            is NetMsgModeUnavailable -> {
                runCatching {
                    Message.obtain().apply {
                        what = NetModeCode.NET_MODE_EVENT
                        data.putParcelable(
                            "com.taldalio.network.keys.BUNDLE_KEY_NET_MODE_EVENT",
                            NetModeEventUnavailable(msg.netSpec.replaceBundle(currentPayload))
                        )
                    }.run(::sendMessageBack)
                }
            }

            is NetMsgDefaultNetworkActive -> {
                // Carries only the code, with no bundle data.
                runCatching {
                    Message.obtain().apply {
                        what = NetModeCode.NET_MODE_DEFAULT_ACTIVE
                    }.run(::sendMessageBack)
                }
            }

            is NetMsgWiFiDirectSettled -> {
                // The network comes from the P2P callback already built, so it is stored as is
                // rather than wrapped in CommonNetwork.
                lastSettledMode = msg.network
                runCatching {
                    Message.obtain().apply {
                        what = NetModeCode.NET_MODE_EVENT
                        data.putParcelable(
                            "com.taldalio.network.keys.BUNDLE_KEY_NET_MODE_EVENT",
                            NetModeEventSettled(msg.netSpec.replaceBundle(currentPayload), msg.network)
                        )
                    }.run(::sendMessageBack)
                }
            }

            is NetMsgWiFiDirectLost -> {
                // Helper and receiver are cleared before teardown, so the next NetMsgUseWiFiDirect
                // builds a new helper with a new callback and registers a new receiver.
                p2pHelper?.let {
                    p2pHelper = null
                    it.stop()
                    it.release()
                }
                p2pReceiver?.let {
                    p2pReceiver = null
                    it.unregister()
                }
                // Lost is reported with the Wi-Fi Direct network the callback saved on connect.
                runCatching {
                    Message.obtain().apply {
                        what = NetModeCode.NET_MODE_EVENT
                        data.putParcelable(
                            "com.taldalio.network.keys.BUNDLE_KEY_NET_MODE_EVENT",
                            NetModeEventLost(
                                msg.netSpec.replaceBundle(currentPayload),
                                msg.directNetwork
                            )
                        )
                    }.run(::sendMessageBack)
                }
            }
        }
    }
}
