/*
 * Runs a single coroutine that takes P2pMessage values from a channel one at a time and drives a
 * Wi-Fi Direct session through the platform WifiP2pManager, keeping session records
 * (WiFiDirectStatus) in helper.statusHolder. StartP2p creates a session with its own HandlerThread
 * and P2P channel. ThisDeviceChanged, ConnectionChanged and PeersChanged then move it through
 * Init, GroupWait, WaitConnect and GroupReady, always acting on the last record in the holder.
 * ReportStatus, CloseP2p, a disabled-state StateChanged and ReleaseP2p tear sessions down and
 * report the first connect key as disconnected. InitP2p and RecoverGroup probe for a group this
 * device already owns, named "DIRECT-gy-" plus the device name, and adopt it, remove it or flag
 * it. Every holder change made here happens on this coroutine in message order.
 */
package com.taldalio.network

import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.os.HandlerThread

import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.i

import java.util.Date

import kotlinx.coroutines.channels.Channel

/**
 * Owns no state of its own: the message channel is the only input, and all session data, flags,
 * platform access and outward callbacks go through helper.
 */
class P2pChannelLoop(
    private val channel: Channel<P2pMessage>,
    private val helper: P2pHelper
) {
    /**
     * Each kind of P2P channel gets its own ChannelListener with its own log function, so the log
     * shows whether the disconnected channel was an init probe, a clear probe, a recover probe or
     * a session channel; none of them changes any state.
     */
    private fun logChannelDisconnectedClear() {
        d(Tags.WiFiDirect, "onChannelDisconnected (clear)")
    }

    private fun logChannelDisconnectedInit() {
        d(Tags.WiFiDirect, "onChannelDisconnected (init)")
    }

    private fun logChannelDisconnected() {
        d(Tags.WiFiDirect, "onChannelDisconnected")
    }

    private fun logChannelDisconnectedRecover() {
        d(Tags.WiFiDirect, "onChannelDisconnected (recover)")
    }

    /**
     * Suspends while it iterates the channel, so it returns when the channel is closed or when a
     * ReleaseP2p arrives; if the coroutine is cancelled while waiting, the iteration throws and
     * only the finally block runs.
     */
    suspend fun run() {
        try {
            for (msg in channel) {
                when (msg) {
                    is InitP2p -> {
                        // A short-lived thread whose looper receives callbacks for this probe
                        // channel; both branches below close the channel and quit the thread, so
                        // nothing from the probe outlives this message.
                        val p2pThread = HandlerThread("p2p-pxigo").apply { start() }
                        val p2pChannel = helper.wifiP2pManager
                            .initialize(
                                helper.context,
                                p2pThread.looper,
                                WifiP2pManager.ChannelListener { logChannelDisconnectedInit() }
                            )
                        // The result is used without a null check; groupFormed and isGroupOwner
                        // together decide whether an existing group is worth inspecting.
                        val p2pInfo = helper.readWifiP2pConnectionInfo(p2pChannel)
                        d(
                            Tags.WiFiDirect,
                            "groupFormed: ${p2pInfo.groupFormed}, isGroupOwner: ${p2pInfo.isGroupOwner}"
                        )
                        // Only a formed group owned by this device is inspected; as a client or
                        // with no group, the probe is just closed.
                        if (p2pInfo.groupFormed && p2pInfo.isGroupOwner) {
                            i(Tags.WiFiDirect, "init with group formed")
                            // A missing device falls back to an empty name, so the comparison
                            // below still runs and simply fails to match a group built from a real
                            // name.
                            val deviceName = helper.readWifiP2pDevice(p2pChannel)?.deviceName ?: ""
                            val groupInfo = helper.readWifiP2pGroupInfo(p2pChannel)
                            // The group counts as this app's own when its network name is the
                            // fixed prefix plus this device's name, e.g. device "Phone1" expects
                            // "DIRECT-gy-Phone1"; a null group compares unequal. A match only sets
                            // the flag that the next RecoverGroup consumes.
                            if (groupInfo?.networkName == "DIRECT-gy-$deviceName") {
                                d(Tags.WiFiDirect, "network name ${groupInfo.networkName}, ${groupInfo.clientList.size}")
                                helper.shouldCheckInitCondition = true
                            }
                            // The probe channel is closed even when the group matched; the group
                            // itself keeps running until RecoverGroup either adopts it or removes
                            // it.
                            p2pChannel.close()
                            p2pThread.quitSafely()
                        } else {
                            p2pChannel.close()
                            p2pThread.quitSafely()
                        }
                    }

                    is StateChanged -> {
                        d(
                            Tags.WiFiDirect,
                            "onStateChanged, P2P state [${WiFiDirectUtils.p2pState(msg.state)}]"
                        )
                        // Only the disabled state is acted on; enabled and any other value are
                        // just logged above.
                        when (msg.state) {
                            WifiP2pManager.WIFI_P2P_STATE_DISABLED -> {
                                if (helper.statusHolder.isNotEmpty()) {
                                    // Each session has its group removed if the platform still
                                    // reports one, then its channel closed and its thread quit, so
                                    // no looper thread is left behind once Wi-Fi Direct is off.
                                    for (config in helper.statusHolder) {
                                        val groupInfo =
                                            helper.readWifiP2pGroupInfo(config.p2pChannel)
                                        if (groupInfo != null) {
                                            d(
                                                Tags.WiFiDirect,
                                                "going to remove group, group info, [${WiFiDirectUtils.dump(groupInfo)}]"
                                            )
                                            helper.stopDirect(config.p2pChannel)
                                        } else {
                                            d(Tags.WiFiDirect, "going to remove group, group info, [null]")
                                        }
                                        config.p2pChannel.close()
                                        config.p2pThread.quitSafely()
                                    }

                                    // The key is read before clearing, and only the first record's
                                    // key is reported, so one disconnect callback is made however
                                    // many records were held.
                                    val connectKey = helper.statusHolder.firstOrNull()?.connectKey
                                    helper.statusHolder.clear()

                                    if (connectKey != null) {
                                        helper.p2pCallback.onDisconnectWifiDirect(connectKey)
                                    }
                                }
                            }
                        }
                    }

                    is ThisDeviceChanged -> {
                        // Device events that arrive before StartP2p, or after a teardown cleared
                        // the holder, are ignored.
                        if (helper.statusHolder.isEmpty()) {
                            d(Tags.WiFiDirect, "onThisDeviceChanged: ignore")
                        } else {
                            val sb = StringBuilder()
                            sb.appendLine()
                            sb.appendLine("onThisDeviceChanged: ")
                            // The last record is the one added most recently, normally the only
                            // one, since StartP2p refuses to add a second.
                            val config = helper.statusHolder.lastOrNull()
                            if (config != null) {
                                val device = msg.device
                                if (device != null) {
                                    sb.appendLine("  P2P device info [${WiFiDirectUtils.dump(device)}]")
                                    // Only the first name seen is kept; later renames reported by
                                    // this event do not replace it.
                                    if (config.thisDeviceName == null) {
                                        config.thisDeviceName = device.deviceName
                                    }
                                }
                                val deviceName = config.thisDeviceName
                                // Covers the case where StartP2p could not learn the device name
                                // and started peer discovery instead. groupName is set before
                                // building, so repeated device events never try to build a second
                                // group for the same session.
                                if (deviceName != null && config.groupName == null) {
                                    config.groupName = deviceName
                                    // Building the group failed: release the channel and drop the session
                                    if (!helper.buildGroup(config.p2pChannel, deviceName)) {
                                        config.p2pChannel.close()
                                        config.p2pThread.quitSafely()
                                        helper.statusHolder.clear()
                                        helper.p2pCallback.onDisconnectWifiDirect(config.connectKey)
                                    }
                                }
                                // The log is written only when a record was found; the line below
                                // the outer else ends without logging otherwise.
                                d(Tags.WiFiDirect, sb.toString())
                            }
                        }
                    }

                    is PeersChanged -> {
                        if (helper.statusHolder.isEmpty()) {
                            d(Tags.WiFiDirect, "onPeersChanged: ignore")
                        } else {
                            val config = helper.statusHolder.lastOrNull()
                            if (config != null) {
                                val sb = StringBuilder()
                                sb.appendLine()
                                sb.appendLine("onPeersChanged: ")

                                // A missing list becomes empty. In WaitConnect an empty list ends
                                // the session, and in GroupReady it drops the state back to
                                // WaitConnect.
                                val list = msg.deviceList?.deviceList?.toList() ?: emptyList()
                                sb.appendLine("device list(${list.size})")
                                // Peer changes move the state only after ConnectionChanged has
                                // reported this device's name; before that, the list is only
                                // logged.
                                if (config.deviceNameSend) {
                                    when (config.state) {
                                        WiFiDirectState.Init -> {
                                            // ignore
                                        }

                                        WiFiDirectState.GroupWait -> {
                                            // Only the first peer is looked at. CONNECTED moves to
                                            // GroupReady, AVAILABLE moves to WaitConnect, and any
                                            // other status such as INVITED leaves GroupWait as it
                                            // is.
                                            val info = list.firstOrNull()
                                            if (info != null) {
                                                sb.appendLine(WiFiDirectUtils.dump(info))
                                                if (info.status == WifiP2pDevice.CONNECTED) {
                                                    config.setState(WiFiDirectState.GroupReady, sb)
                                                } else if (info.status == WifiP2pDevice.AVAILABLE) {
                                                    config.setState(WiFiDirectState.WaitConnect, sb)
                                                }
                                            }
                                        }

                                        WiFiDirectState.WaitConnect -> {
                                            // An empty list here is read as the peer being gone,
                                            // so the session is torn down; a non-empty list only
                                            // moves forward, and only when the first peer is
                                            // CONNECTED.
                                            if (list.isNotEmpty()) {
                                                val info = list.firstOrNull()
                                                if (info != null) {
                                                    sb.appendLine(WiFiDirectUtils.dump(info))
                                                    if (info.status == WifiP2pDevice.CONNECTED) {
                                                        config.setState(WiFiDirectState.GroupReady, sb)
                                                    }
                                                }
                                            } else {
                                                // Teardown order matters: the group is removed while
                                                // the channel is still open, then the channel is
                                                // closed, the thread quit, the holder cleared and
                                                // the disconnect reported.
                                                sb.appendLine("going to remove group")
                                                helper.stopDirect(config.p2pChannel)
                                                config.p2pChannel.close()
                                                config.p2pThread.quitSafely()
                                                helper.statusHolder.clear()
                                                helper.p2pCallback.onDisconnectWifiDirect(config.connectKey)
                                            }
                                        }

                                        // From GroupReady, losing the peers only falls back to
                                        // WaitConnect. A second empty list, now in WaitConnect,
                                        // tears the session down, so two empty updates in a row
                                        // end it.
                                        WiFiDirectState.GroupReady -> {
                                            if (list.isNotEmpty()) {
                                                val info = list.firstOrNull()
                                                if (info != null) {
                                                    sb.appendLine(WiFiDirectUtils.dump(info))
                                                    if (info.status == WifiP2pDevice.CONNECTED) {
                                                        config.setState(WiFiDirectState.GroupReady, sb)
                                                    } else if (info.status == WifiP2pDevice.AVAILABLE) {
                                                        config.setState(WiFiDirectState.WaitConnect, sb)
                                                    }
                                                }
                                            } else {
                                                config.setState(WiFiDirectState.WaitConnect, sb)
                                            }
                                        }
                                    }
                                }
                                d(Tags.WiFiDirect, sb.toString())
                            }
                        }
                    }

                    is ConnectionChanged -> {
                        if (helper.statusHolder.isEmpty()) {
                            d(Tags.WiFiDirect, "onConnectionChanged: ignore")
                        } else {
                            val sb = StringBuilder()
                            sb.appendLine()
                            sb.appendLine("onConnectionChanged: ")
                            val config = helper.statusHolder.lastOrNull()
                            if (config != null) {

                                // The owner address stored here is one of the two values
                                // ReportStatus needs before it can report a connection.
                                val connectionInfo = msg.wifiP2pInfo
                                if (connectionInfo == null) {
                                    sb.appendLine("  P2P info -> [null]")
                                } else {
                                    sb.appendLine("  P2P info -> [$connectionInfo]")
                                    config.groupOwnerAddress = connectionInfo.groupOwnerAddress
                                }

                                val networkInfo = msg.networkInfo
                                sb.appendLine(
                                    "  P2P network info, connect -> " +
                                            "[${networkInfo?.isConnected ?: "null"}]"
                                )

                                val groupInfo = msg.wifiP2pGroup
                                if (groupInfo == null) {
                                    sb.appendLine("  P2P group -> [null]")
                                } else {
                                    sb.appendLine("  P2P group -> [${WiFiDirectUtils.dump(groupInfo)}]")
                                    // interfaceName is the other value ReportStatus needs.
                                    // networkId is read only on API 30 (R) and newer; older
                                    // releases store -1, the same default StartP2p uses.
                                    config.interfaceName = groupInfo.`interface`
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        config.networkId = groupInfo.networkId
                                    } else {
                                        config.networkId = -1
                                    }

                                    // Either the client count or the string "-" when the list is
                                    // null; it is used only in the log line.
                                    val count = groupInfo.clientList?.size ?: "-"

                                    sb.appendLine("check group: ${config.state}, flag: ${config.deviceNameSend}, client: $count")
                                    // The first group report moves a new session from Init to
                                    // GroupWait; later states are driven by peer changes, not by
                                    // this event.
                                    when (config.state) {
                                        WiFiDirectState.Init -> {
                                            config.setState(WiFiDirectState.GroupWait, sb)
                                        }

                                        WiFiDirectState.GroupWait,
                                        WiFiDirectState.WaitConnect,
                                        WiFiDirectState.GroupReady -> {
                                            // ignore
                                        }
                                    }

                                    // The device status is read again through the session channel.
                                    // The name is reported only once this device is CONNECTED and
                                    // its name is known.
                                    val deviceInfo = helper.readWifiP2pDevice(config.p2pChannel)
                                    if (deviceInfo == null) {
                                        sb.appendLine("  P2P group -> [null]")
                                    } else if (deviceInfo.status == WifiP2pDevice.CONNECTED) {
                                        val deviceName = config.thisDeviceName
                                        // deviceNameSend guards against reporting the name twice,
                                        // and it is also the switch that lets PeersChanged start
                                        // moving the state.
                                        if (deviceName != null && !config.deviceNameSend) {
                                            config.deviceNameSend = true
                                            helper.control.reportPhoneWifiDirectName(deviceName)
                                        }
                                    }
                                }
                                d(Tags.WiFiDirect, sb.toString())
                            }
                        }
                    }

                    is ReportStatus -> {
                        val sb = StringBuilder()
                        sb.appendLine()
                        sb.appendLine("ReportStatus: ")
                        // Status 0 tears down and 1 reports connections; any other value only
                        // writes the header to the log.
                        when (msg.connectionStatus) {
                            // disconnected: remove every group and drop the sessions
                            0 -> {
                                // An empty holder is noted but not returned from: the loop below
                                // does nothing and no disconnect is reported.
                                if (helper.statusHolder.isEmpty()) {
                                    sb.appendLine("unexpected condition")
                                }

                                for (config in helper.statusHolder) {
                                    val groupInfo = helper.readWifiP2pGroupInfo(config.p2pChannel)
                                    if (groupInfo != null) {
                                        sb.appendLine("going to remove group, group info, [${WiFiDirectUtils.dump(groupInfo)}]")
                                        helper.stopDirect(config.p2pChannel)
                                    } else {
                                        sb.appendLine("going to remove group, group info, [null]")
                                    }
                                    config.p2pChannel.close()
                                    config.p2pThread.quitSafely()
                                }

                                val connectKey = helper.statusHolder.firstOrNull()?.connectKey
                                helper.statusHolder.clear()

                                if (connectKey != null) {
                                    helper.p2pCallback.onDisconnectWifiDirect(connectKey)
                                }
                            }

                            // connected: report each ready group
                            1 -> {
                                if (helper.statusHolder.isEmpty()) {
                                    sb.appendLine("incorrect internal state")
                                }

                                // Each record is reported even when it is not GroupReady; a wrong
                                // state is only logged, so the callback can fire before the peer
                                // has connected.
                                for (config in helper.statusHolder) {
                                    val state = config.state
                                    if (state != WiFiDirectState.GroupReady) {
                                        sb.appendLine("unexpected state: $state")
                                    }
                                    val groupOwnerAddress = config.groupOwnerAddress
                                    val interfaceName = config.interfaceName
                                    sb.appendLine(
                                        "interface: ${interfaceName ?: "(null interface)"}, " +
                                                "group owner address: ${groupOwnerAddress ?: "(null address)"}"
                                    )
                                    // Both the address and the interface have to have arrived
                                    // through ConnectionChanged. This call passes false in the
                                    // last argument, where the recovery path passes true.
                                    if (groupOwnerAddress != null && interfaceName != null) {
                                        helper.p2pCallback.onConnectWifiDirect(
                                            config.tag,
                                            config.connectKey,
                                            interfaceName,
                                            groupOwnerAddress,
                                            config.networkId,
                                            false
                                        )
                                    } else {
                                        // A record without an address or interface gets no
                                        // callback; the error is logged and the loop moves on to
                                        // the next record.
                                        e(Tags.WiFiDirect, "IllegalState")
                                    }
                                }
                            }
                        }
                        d(Tags.WiFiDirect, sb.toString())
                    }

                    is CloseP2p -> {
                        // Unlike ReleaseP2p, this only acts when a session exists and leaves the
                        // loop running, so a new StartP2p can follow.
                        if (helper.statusHolder.isNotEmpty()) {
                            for (config in helper.statusHolder) {
                                // The request to the other side is sent once per record, before
                                // that record's group is removed.
                                helper.control.sendWifiDirectDisconnectRequestToPc()

                                val groupInfo = helper.readWifiP2pGroupInfo(config.p2pChannel)
                                if (groupInfo != null) {
                                    d(Tags.WiFiDirect, "group info, $groupInfo")
                                    helper.stopDirect(config.p2pChannel)
                                } else {
                                    d(Tags.WiFiDirect, "group info, null")
                                }
                                config.p2pChannel.close()
                                config.p2pThread.quitSafely()
                            }

                            // As in the other teardowns, a single disconnect callback carries the
                            // first record's key, read before the holder is cleared.
                            val connectKey = helper.statusHolder.firstOrNull()?.connectKey
                            helper.statusHolder.clear()

                            if (connectKey != null) {
                                helper.p2pCallback.onDisconnectWifiDirect(connectKey)
                            }
                        } else {
                            d(Tags.WiFiDirect, "close p2p: ignore")
                        }
                    }

                    is ReleaseP2p -> {
                        // Runs the same teardown even on an empty holder, where it does nothing,
                        // and makes no request through helper.control.
                        for (config in helper.statusHolder) {
                            val groupInfo = helper.readWifiP2pGroupInfo(config.p2pChannel)
                            if (groupInfo != null) {
                                d(Tags.WiFiDirect, "group info, $groupInfo")
                                helper.stopDirect(config.p2pChannel)
                            } else {
                                d(Tags.WiFiDirect, "group info, null")
                            }
                            config.p2pChannel.close()
                            config.p2pThread.quitSafely()
                        }

                        val connectKey = helper.statusHolder.firstOrNull()?.connectKey
                        helper.statusHolder.clear()

                        if (connectKey != null) {
                            helper.p2pCallback.onDisconnectWifiDirect(connectKey)
                        }
                        // Releasing ends the message loop
                        return
                    }

                    is StartP2p -> {
                        // Only one session can exist; a StartP2p while one is held only logs an
                        // error and leaves the current session alone.
                        if (helper.statusHolder.isEmpty()) {
                            val p2pThread = HandlerThread("p2p-pxigo").apply { start() }
                            // Arguments are tag, connect key, a new session channel, its thread,
                            // state Init, four empty slots (two name slots, owner address and
                            // interface, in the order RecoverGroup fills them), deviceNameSend
                            // false and networkId -1.
                            val config = WiFiDirectStatus(
                                msg.tag,
                                msg.connectKey,
                                helper.wifiP2pManager.initialize(
                                    helper.context,
                                    p2pThread.looper,
                                    WifiP2pManager.ChannelListener { logChannelDisconnected() }
                                ),
                                p2pThread,
                                WiFiDirectState.Init,
                                null,
                                null,
                                null,
                                null,
                                false,
                                -1
                            )
                            // The record is added before the device is queried, so a failed group
                            // build below can clear it together with everything else.
                            helper.statusHolder.add(config)
                            val sb = StringBuilder()
                            sb.appendLine()
                            sb.appendLine("start p2p: ")
                            sb.appendLine("channel initialized")

                            val info = helper.readWifiP2pDevice(config.p2pChannel)
                            if (info != null) {
                                sb.appendLine("  start P2P device info [${WiFiDirectUtils.dump(info)}]")
                                val status = info.status
                                // The device name is taken only in CONNECTED, INVITED or
                                // AVAILABLE; a FAILED or UNAVAILABLE device leaves it null.
                                if (status == WifiP2pDevice.CONNECTED ||
                                    status == WifiP2pDevice.INVITED ||
                                    status == WifiP2pDevice.AVAILABLE
                                ) {
                                    config.thisDeviceName = info.deviceName
                                }
                            } else {
                                sb.appendLine("  start P2P device info [null]")
                            }

                            // Without a name no group can be built yet; discovery is started
                            // instead, and the name then comes from ThisDeviceChanged, which
                            // builds the group on that path.
                            if (config.thisDeviceName == null) {
                                helper.discoverPeers(config.p2pChannel)
                            }

                            val deviceName = config.thisDeviceName
                            // Same guard as in ThisDeviceChanged: setting groupName first means
                            // the group is built at most once for this session.
                            if (deviceName != null && config.groupName == null) {
                                config.groupName = deviceName
                                // Building the group failed: release the channel and drop the session
                                if (!helper.buildGroup(config.p2pChannel, deviceName)) {
                                    config.p2pChannel.close()
                                    config.p2pThread.quitSafely()
                                    helper.statusHolder.clear()
                                    helper.p2pCallback.onDisconnectWifiDirect(config.connectKey)
                                }
                            }
                            d(Tags.WiFiDirect, sb.toString())
                        } else {
                            e(Tags.WiFiDirect, "incorrect internal state")
                        }
                    }

                    is RecoverGroup -> {
                        val sb = StringBuilder()
                        sb.appendLine()
                        sb.appendLine("recover or clear: ${msg.recoverOrClear}, init condition: ${helper.shouldCheckInitCondition}")
                        // The flag is set only by an InitP2p that found this app's group; without
                        // it the message is only logged.
                        if (!helper.shouldCheckInitCondition) {
                            d(Tags.WiFiDirect, sb.toString())
                        } else {
                            // The flag is cleared straight away, so only the first RecoverGroup
                            // after InitP2p acts and later ones only log.
                            helper.shouldCheckInitCondition = false
                            // Recovery or clearing happens only while no session is held;
                            // otherwise the existing session is left untouched.
                            if (helper.statusHolder.isEmpty()) {
                                if (msg.recoverOrClear) {
                                    val p2pThread = HandlerThread("p2p-pxigo").apply { start() }
                                    val p2pChannel = helper.wifiP2pManager
                                        .initialize(
                                            helper.context,
                                            p2pThread.looper,
                                            WifiP2pManager.ChannelListener { logChannelDisconnectedRecover() }
                                        )
                                    val info = helper.readWifiP2pConnectionInfo(p2pChannel)
                                    sb.appendLine("groupFormed: ${info.groupFormed}, isGroupOwner: ${info.isGroupOwner}")
                                    // Set once the existing group is taken over; the channel then stays open
                                    var recovered = false
                                    // Adoption needs four things together: a formed group owned by
                                    // this device, the expected network name, a known owner
                                    // address and interface, and at least one connected client.
                                    if (info.groupFormed && info.isGroupOwner) {
                                        val device = helper.readWifiP2pDevice(p2pChannel)
                                        val deviceName = device?.deviceName ?: ""
                                        val groupInfo = helper.readWifiP2pGroupInfo(p2pChannel)
                                        if (groupInfo?.networkName == "DIRECT-gy-$deviceName") {
                                            val interfaceName = groupInfo.`interface`
                                            val groupOwnerAddress = info.groupOwnerAddress
                                            // Same rule as in ConnectionChanged: the network id is
                                            // available only on API 30 (R) and newer, else -1.
                                            val networkId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                groupInfo.networkId
                                            } else {
                                                -1
                                            }
                                            if (groupOwnerAddress != null && interfaceName != null) {
                                                val clientList = groupInfo.clientList
                                                // A group with no clients is not adopted; it is
                                                // removed below instead, so a stale group does not
                                                // keep running.
                                                if (clientList != null && clientList.isNotEmpty()) {
                                                    // The session is rebuilt straight in GroupReady with
                                                    // deviceNameSend already true, so PeersChanged
                                                    // handling is on at once. Its tag is the current
                                                    // time in milliseconds, and the device name fills
                                                    // both name slots.
                                                    val config = WiFiDirectStatus(
                                                        Date().time,
                                                        msg.connectKey,
                                                        p2pChannel,
                                                        p2pThread,
                                                        WiFiDirectState.GroupReady,
                                                        device?.deviceName,
                                                        device?.deviceName,
                                                        groupOwnerAddress,
                                                        interfaceName,
                                                        true,
                                                        networkId
                                                    )
                                                    helper.statusHolder.add(config)
                                                    // Reports the adopted group at once with true in the
                                                    // last argument, where ReportStatus passes false, so
                                                    // no ReportStatus is needed for this session.
                                                    helper.p2pCallback.onConnectWifiDirect(
                                                        config.tag,
                                                        config.connectKey,
                                                        interfaceName,
                                                        groupOwnerAddress,
                                                        config.networkId,
                                                        true
                                                    )
                                                    recovered = true
                                                } else {
                                                    // The name matched but there was no client, so the
                                                    // group is removed; the probe channel is closed
                                                    // below since recovered stays false.
                                                    helper.stopDirect(p2pChannel)
                                                }
                                            } else {
                                                // A matching group without an owner address or
                                                // interface cannot be reported, so it is removed
                                                // rather than adopted.
                                                sb.appendLine("recover, IllegalState")
                                                helper.stopDirect(p2pChannel)
                                            }
                                        } else {
                                            // A group with another name is left running and only
                                            // logged as busy.
                                            sb.appendLine("recover, wrong network name, busy")
                                        }
                                    }
                                    // Only an adopted group keeps its channel and thread, now
                                    // owned by the new record; every other outcome releases them
                                    // here.
                                    if (!recovered) {
                                        p2pChannel.close()
                                        p2pThread.quitSafely()
                                    }
                                    d(Tags.WiFiDirect, sb.toString())
                                } else {
                                    // The clear variant runs the same probe but never adopts: a
                                    // matching owned group is removed, and the channel and thread
                                    // are always released.
                                    val p2pThread = HandlerThread("p2p-pxigo").apply { start() }
                                    val p2pChannel = helper.wifiP2pManager
                                        .initialize(
                                            helper.context,
                                            p2pThread.looper,
                                            WifiP2pManager.ChannelListener { logChannelDisconnectedClear() }
                                        )
                                    val info = helper.readWifiP2pConnectionInfo(p2pChannel)
                                    sb.appendLine("groupFormed: ${info.groupFormed}, isGroupOwner: ${info.isGroupOwner}")
                                    if (info.groupFormed && info.isGroupOwner) {
                                        val deviceName = helper.readWifiP2pDevice(p2pChannel)?.deviceName ?: ""
                                        val groupInfo = helper.readWifiP2pGroupInfo(p2pChannel)
                                        if (groupInfo?.networkName == "DIRECT-gy-$deviceName") {
                                            helper.stopDirect(p2pChannel)
                                        }
                                    }
                                    p2pChannel.close()
                                    p2pThread.quitSafely()
                                    d(Tags.WiFiDirect, sb.toString())
                                }
                            } else {
                                // Recovery was requested while a session is held; the flag has
                                // already been reset, so this request is dropped.
                                sb.appendLine("incorrect internal state")
                                d(Tags.WiFiDirect, sb.toString())
                            }
                        }
                    }
                }
            }
        } finally {
            // Logs on every exit: a closed channel, a ReleaseP2p return, cancellation or an
            // exception from a handler.
            d(Tags.WiFiDirect, "quit")
        }
    }
}
