package com.taldalio.network

import E2.Y0_2
import F7.k
import G7.c0_2
import G7.t_2
import android.content.Context
import android.net.wifi.p2p.WifiP2pManager
import android.os.Message
import android.os.Parcelable
import registry.e_2
import com.taldalio.common.ConnectKey
import com.taldalio.support.extractParcelableExtra
import com.taldalio.support.systemService

private suspend fun HostNetMode.collectNetMsgs(channel: k<*>) {
    val flowSource = Y0_2(initFlowStart(), c0_2.h(c0_2.m(channel)))
    val flowTransform = initFlowTransform(this)

    t_2(flowSource, flowTransform).collect { msg ->
        e_2.a.c("host-net-mode")
        e_2.a.d("msg: ${msg::class.java.simpleName}")
        when (msg) {
            is NetMsgLoadMessenger -> {
                // Each messenger is added at most once, however often it is loaded.
                if (messengerPool.contains(msg.messenger).not()) {
                    messengerPool.add(msg.messenger)
                }
            }

            is NetMsgUpdateHost -> {
                currentPayload = msg.bundle
            }

            is NetMsgUseDefault -> {
                currentApNetSpec = null
                // The field is cleared before closing, so it never points at a scope that is
                // shutting down.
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
                currentApNetSpec = msg.netSpec
                // The previous scope is closed above, so only one AP scope runs at a time. This
                // throws if cChannel is null.
                modeScope = startApNet(cChannel!!, msg.netSpec)
            }

            is NetMsgUseWiFiDirect -> {
                currentApNetSpec = null
                // A message without a ConnectKey is dropped, but currentApNetSpec has already been
                // cleared.
                val connectKey =
                    msg.netSpec.bundle.extractParcelableExtra(
                        "com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD",
                        Parcelable::class.java
                    ) as? ConnectKey
                        ?: return@collect
                // The helper is built once and reused. Its callback keeps this first msg, so a
                // reused helper keeps reporting that netSpec.
                val helper = p2pHelper ?: run {
                    val mHelper = P2pHelper(
                        context,
                        lifecycleScope,
                        context.systemService(Context.WIFI_P2P_SERVICE, WifiP2pManager::class.java),
                        iP2pControl,
                        HostNetModeP2pCallback(this, msg)
                    )
                    p2pHelper = mHelper
                    mHelper
                }
                // The receiver is registered and the helper initialised only once, before the
                // first start. Both are reset only on NetMsgWiFiDirectLost.
                if (p2pReceiver == null) {
                    val mReceiver = WifiDirectBroadcastReceiver(context, helper)
                    mReceiver.register()
                    helper.init()
                    p2pReceiver = mReceiver
                }
                helper.start(connectKey, System.currentTimeMillis())
            }

            is NetMsgOnRecoverStatus -> {
                val connectKey =
                    msg.bundle?.extractParcelableExtra(
                        "com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD",
                        Parcelable::class.java
                    ) as? ConnectKey
                        ?: return@collect
                // This is ignored while no helper exists.
                p2pHelper?.recoverStatus(connectKey, msg.previousWiFiDirectConnectStatus)
            }

            is NetMsgOnStatusFromPc -> {
                val connectKey =
                    msg.bundle?.extractParcelableExtra(
                        "com.taldalio.network.keys.BUNDLE_KEY_PAYLOAD",
                        Parcelable::class.java
                    ) as? ConnectKey
                        ?: return@collect
                p2pHelper?.onStatusFromPc(connectKey, msg.connectionStatus)
            }

            is NetMsgModeSettled -> {
                e_2.a.c("host-net-mode")
                e_2.a.i("")
                val mode = CommonNetwork(msg.network)
                lastSettledMode = mode
                // A failed send back is swallowed so the collector keeps running for later
                // messages.
                runCatching {
                    Message.obtain().apply {
                        // What 53 carries the event under BUNDLE_KEY_NET_MODE_EVENT. What 54 below
                        // has no data.
                        what = 53
                        data.putParcelable(
                            "com.taldalio.network.keys.BUNDLE_KEY_NET_MODE_EVENT",
                            NetModeEventSettled(replaceBundle(msg.netSpec, currentPayload), mode)
                        )
                    }.run(::sendMessageBack)
                }
            }

            is NetMsgModeLosing -> {
                runCatching {
                    Message.obtain().apply {
                        what = 53
                        data.putParcelable(
                            "com.taldalio.network.keys.BUNDLE_KEY_NET_MODE_EVENT",
                            NetModeEventLosing(
                                replaceBundle(msg.netSpec, currentPayload),
                                CommonNetwork(msg.network)
                            )
                        )
                    }.run(::sendMessageBack)
                }
            }

            is NetMsgModeLost -> {
                runCatching {
                    Message.obtain().apply {
                        what = 53
                        data.putParcelable(
                            "com.taldalio.network.keys.BUNDLE_KEY_NET_MODE_EVENT",
                            NetModeEventLost(
                                replaceBundle(msg.netSpec, currentPayload),
                                CommonNetwork(msg.network)
                            )
                        )
                    }.run(::sendMessageBack)
                }
            }

            is NetMsgModeUnavailable -> {
                runCatching {
                    Message.obtain().apply {
                        what = 53
                        data.putParcelable(
                            "com.taldalio.network.keys.BUNDLE_KEY_NET_MODE_EVENT",
                            NetModeEventUnavailable(replaceBundle(msg.netSpec, currentPayload))
                        )
                    }.run(::sendMessageBack)
                }
            }

            is NetMsgDefaultNetworkActive -> {
                runCatching {
                    Message.obtain().apply {
                        what = 54
                    }.run(::sendMessageBack)
                }
            }

            is NetMsgWiFiDirectSettled -> {
                // lastSettledMode is updated by both AP and WiFi Direct settlements.
                lastSettledMode = msg.network
                runCatching {
                    Message.obtain().apply {
                        what = 53
                        data.putParcelable(
                            "com.taldalio.network.keys.BUNDLE_KEY_NET_MODE_EVENT",
                            NetModeEventSettled(replaceBundle(msg.netSpec, currentPayload), msg.network)
                        )
                    }.run(::sendMessageBack)
                }
            }

            is NetMsgWiFiDirectLost -> {
                // Both fields are cleared and their objects released, so the next
                // NetMsgUseWiFiDirect builds a fresh helper, callback and receiver.
                p2pHelper?.let {
                    p2pHelper = null
                    it.stop()
                    it.release()
                }
                p2pReceiver?.let {
                    p2pReceiver = null
                    it.unregister()
                }
                runCatching {
                    Message.obtain().apply {
                        what = 53
                        data.putParcelable(
                            "com.taldalio.network.keys.BUNDLE_KEY_NET_MODE_EVENT",
                            NetModeEventLost(
                                replaceBundle(msg.netSpec, currentPayload),
                                msg.directNetwork
                            )
                        )
                    }.run(::sendMessageBack)
                }
            }
        }
    }
}
