/*
 * Runs a single consumer that drains P2pMessage values from a channel and applies each one to
 * Wi-Fi Direct group state kept in statusHolder. In the shown code, a status is added to
 * statusHolder only when it is empty. InitP2p checks whether this device already owns a group
 * named "DIRECT-gy-" plus its device name and sets shouldCheckInitCondition; a later RecoverGroup
 * consumes that flag to either remove or adopt the group. StartP2p creates a status, and
 * ThisDeviceChanged, ConnectionChanged and PeersChanged move it through Init, GroupWait,
 * WaitConnect and GroupReady. CloseP2p, ReleaseP2p, a disabled StateChanged and ReportStatus 0
 * remove groups, release channels and threads and report one disconnect.
 */
package com.taldalio.network

import android.net.wifi.p2p.WifiP2pDevice
import android.os.HandlerThread
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.i
import kotlinx.coroutines.channels.ReceiveChannel
import java.util.Date

/**
 * Handles messages one at a time in arrival order, so handlers never interleave and may share
 * statusHolder without locking. The loop ends when the channel is closed or right after a
 * ReleaseP2p has been fully handled. The finally block logs "quit" also when the coroutine is
 * cancelled or a handler throws.
 */
internal suspend fun P2pHelper.runMessageLoop(messages: ReceiveChannel<P2pMessage>) {
    try {
        for(m in messages) {
            handleP2pMessage(m)

            // ReleaseP2p 處理完後結束訊息迴圈
            if (m is ReleaseP2p) {
                break
            }
        }
    } finally {
        d(Tags.WiFiDirect, "quit")
    }
}

/**
 * Releases what a status owns: its WifiP2pManager channel, and its HandlerThread, which finishes
 * already queued messages before quitting. The status stays in statusHolder, so callers must still
 * clear it, directly or through disconnectAll.
 */
private fun P2pHelper.closeStatus(status: WiFiDirectStatus) {
    status.p2pChannel.close()
    status.p2pThread.quitSafely()
}

private suspend fun P2pHelper.disconnectAll() {
    // Only the first status's connectKey is reported, so at most one onDisconnectWifiDirect call
    // is made however many statuses were held. The key must be read before clear(), because the
    // list is empty afterwards. If the holder was already empty, no callback fires.
    val connectKey = statusHolder.firstOrNull()?.connectKey
    statusHolder.clear()
    if(connectKey != null) {
        p2pCallback.onDisconnectWifiDirect(connectKey)
    }
}

/**
 * Each branch gathers its log lines in a StringBuilder and writes them in a single debug call, so
 * one message yields one multi-line log entry.
 */
private suspend fun P2pHelper.handleP2pMessage(message: P2pMessage) {
    when(message) {
        is InitP2p -> {
            // 檢查 Wifi P2P 是否已經以 Group Owner 身份形成本程式的群組, 結果記錄在 shouldCheckInitCondition

            val thread = HandlerThread("p2p-pxigo").apply { start() }

            // Each probe runs on its own HandlerThread, so the channel's callbacks arrive on that
            // thread's looper and not on the caller's. This branch closes both the channel and the
            // thread before it returns.
            val channel = wifiP2pManager.initialize(context, thread.looper) {
                d(Tags.WiFiDirect, "onChannelDisconnected (init)")
            }

            val connectionInfo = readWifiP2pConnectionInfo(channel)

            d(Tags.WiFiDirect, "groupFormed: ${connectionInfo.groupFormed}, isGroupOwner: ${connectionInfo.isGroupOwner}")

            // A match needs a formed group with this device as owner and the exact network name.
            // For a device named "abc", only "DIRECT-gy-abc" matches. If the device info is null,
            // the name is empty and only "DIRECT-gy-" matches.
            if (connectionInfo.groupFormed && connectionInfo.isGroupOwner) {
                i(Tags.WiFiDirect, "init with group formed")

                val deviceName = readWifiP2pDevice(channel)?.deviceName ?: ""

                val groupInfo = readWifiP2pGroupInfo(channel)

                if (groupInfo != null && groupInfo.networkName == "DIRECT-gy-$deviceName") {
                    d(Tags.WiFiDirect, "network name ${groupInfo.networkName}, ${groupInfo.clientList.size}")
                    // InitP2p only ever sets this flag to true; RecoverGroup is the code that
                    // resets it.
                    shouldCheckInitCondition = true
                }
            }

            channel.close()
            thread.quitSafely()
        }

        is RecoverGroup -> {
            val sb = StringBuilder()
            sb.appendLine()
            sb.appendLine("recover or clear: ${message.recoverOrClear}, init condition: $shouldCheckInitCondition")

            // Without a matching group found earlier by InitP2p, RecoverGroup only logs.
            if (!shouldCheckInitCondition) {
                d(Tags.WiFiDirect, sb.toString())
                return
            }

            // The flag is reset before the remaining checks, so a second RecoverGroup is ignored
            // even if this one returns early.
            shouldCheckInitCondition = false

            // Recovery or clearing is done only while no session is held.
            if (statusHolder.isNotEmpty()) {
                sb.appendLine("incorrect internal state")
                d(Tags.WiFiDirect, sb.toString())
                return
            }

            // Clear path: it reads connection and group info again instead of trusting InitP2p's
            // result, and removes the group only if it still matches the owner and name rules.
            if (!message.recoverOrClear) { // clear
                val thread = HandlerThread("p2p-pxigo").apply { start() }

                val channel = wifiP2pManager.initialize(context, thread.looper) {
                    d(Tags.WiFiDirect, "onChannelDisconnected (clear)")
                }

                val connectionInfo = readWifiP2pConnectionInfo(channel)

                sb.appendLine("groupFormed: ${connectionInfo.groupFormed}, isGroupOwner: ${connectionInfo.isGroupOwner}")

                if (connectionInfo.groupFormed && connectionInfo.isGroupOwner) {
                    val deviceName = readWifiP2pDevice(channel)?.deviceName ?: ""

                    val groupInfo = readWifiP2pGroupInfo(channel)

                    if (groupInfo != null && groupInfo.networkName == "DIRECT-gy-$deviceName") {
                        stopDirect(channel)
                    }
                }

                channel.close()
                thread.quitSafely()

                d(Tags.WiFiDirect, sb.toString())
                return
            }

            // recover
            val thread = HandlerThread("p2p-pxigo").apply { start() }

            val channel = wifiP2pManager.initialize(context, thread.looper) {
                d(Tags.WiFiDirect, "onChannelDisconnected (recover)")
            }

            val connectionInfo = readWifiP2pConnectionInfo(channel)

            sb.appendLine("groupFormed: ${connectionInfo.groupFormed}, isGroupOwner: ${connectionInfo.isGroupOwner}")

            // 恢復成功時 channel 與 thread 交由新的狀態持有, 不能關閉
            var keepChannel = false

            if (connectionInfo.groupFormed && connectionInfo.isGroupOwner) {
                val device = readWifiP2pDevice(channel)

                val deviceName = device?.deviceName ?: ""

                val groupInfo = readWifiP2pGroupInfo(channel)

                if (groupInfo != null && groupInfo.networkName == "DIRECT-gy-$deviceName") {
                    // Backticks are needed because interface is a Kotlin keyword.
                    val interfaceName = groupInfo.`interface`

                    val groupOwnerAddress = connectionInfo.groupOwnerAddress

                    val networkId = groupInfo.networkId

                    // onConnectWifiDirect needs both the owner address and the interface name, so
                    // a group missing either is removed instead of adopted.
                    if (groupOwnerAddress != null && interfaceName != null) {
                        val clientList = groupInfo.clientList
                        // An owned group with no clients is removed instead of being adopted.
                        if (clientList != null && clientList.isNotEmpty()) {
                            // The adopted status uses the current time as its tag, starts directly
                            // in GroupReady and uses this device's name in both name fields. Its
                            // channel and thread are the ones created above.
                            val status = WiFiDirectStatus(
                                Date().time,
                                message.connectKey,
                                channel,
                                thread,
                                WiFiDirectState.GroupReady,
                                device?.deviceName,
                                device?.deviceName,
                                groupOwnerAddress,
                                interfaceName,
                                true,
                                networkId,
                            )

                            statusHolder.add(status)

                            // The final true marks a recovered group; ReportStatus 1 makes the
                            // same callback with false.
                            p2pCallback.onConnectWifiDirect(
                                status.tag,
                                status.connectKey,
                                interfaceName,
                                groupOwnerAddress,
                                status.networkId,
                                true
                            )

                            // The new status now owns the channel and thread, so the cleanup below
                            // must skip them.
                            keepChannel = true
                        } else {
                            stopDirect(channel)
                        }
                    } else {
                        sb.appendLine("recover, IllegalState")
                        stopDirect(channel)
                    }
                } else {
                    // A group with another name is left running; only the probe channel is
                    // released.
                    sb.appendLine("recover, wrong network name, busy")
                }
            }

            if (!keepChannel) {
                channel.close()
                thread.quitSafely()
            }

            d(Tags.WiFiDirect, sb.toString())
        }

        is StateChanged -> {
            d(Tags.WiFiDirect, "onStateChanged, P2P state [${WiFiDirectUtils.p2pState(message.state)}]")

            // 狀態為 1 (停用) 時移除所有群組並清空狀態
            if (message.state == 1 && statusHolder.isNotEmpty()) {
                // Each group is removed only if its info can still be read, but every status is
                // released either way. disconnectAll runs after the loop because it clears the
                // list being iterated.
                for (status in statusHolder) {
                    val groupInfo = readWifiP2pGroupInfo(status.p2pChannel)
                    if (groupInfo != null) {
                        d(Tags.WiFiDirect, "going to remove group, group info, [${WiFiDirectUtils.dump(groupInfo)}]")
                        stopDirect(status.p2pChannel)
                    } else {
                        d(Tags.WiFiDirect, "going to remove group, group info, [null]")
                    }
                    closeStatus(status)
                }

                disconnectAll()
            }
        }

        is StartP2p -> {
            // A second StartP2p while a session is held only logs an error and leaves the existing
            // status untouched.
            if (statusHolder.isEmpty()) {
                val thread = HandlerThread("p2p-pxigo").apply { start() }

                val channel = wifiP2pManager.initialize(context, thread.looper) {
                    d(Tags.WiFiDirect, "onChannelDisconnected")
                }

                // Tag and connectKey come from the message. The status starts in Init with no
                // names, address or interface, and networkId -1 until ConnectionChanged supplies
                // group info.
                val status = WiFiDirectStatus(
                    message.tag,
                    message.connectKey,
                    channel,
                    thread,
                    WiFiDirectState.Init,
                    null,
                    null,
                    null,
                    null,
                    false,
                    -1,
                )

                statusHolder.add(status)

                val sb = StringBuilder()

                sb.appendLine()

                sb.appendLine("start p2p: ")

                sb.appendLine("channel initialized")

                val device = readWifiP2pDevice(status.p2pChannel)

                if (device == null) {
                    sb.appendLine("  start P2P device info [null]")
                } else {
                    sb.appendLine("  start P2P device info [${WiFiDirectUtils.dump(device)}]")

                    // The name is taken only when the device status is CONNECTED, INVITED or
                    // AVAILABLE; other statuses leave thisDeviceName null.
                    if (device.status == WifiP2pDevice.CONNECTED || device.status == WifiP2pDevice.INVITED || device.status == WifiP2pDevice.AVAILABLE) {
                        status.thisDeviceName = device.deviceName
                    }
                }

                // 取不到裝置名稱時, 重新偵測周遭裝置
                if (status.thisDeviceName == null) {
                    // Without a name the group cannot be built yet; a later ThisDeviceChanged can
                    // supply the name and build it.
                    discoverPeers(status.p2pChannel)
                }

                val thisDeviceName = status.thisDeviceName
                // groupName is set before buildGroup, so whichever of StartP2p or
                // ThisDeviceChanged first sees a name builds the group, and it is built at most
                // once per status.
                if (thisDeviceName != null && status.groupName == null) {
                    status.groupName = thisDeviceName

                    // When the build fails, the session is dropped without stopDirect, and its
                    // connectKey is reported as disconnected.
                    if (!buildGroup(status.p2pChannel, thisDeviceName)) {
                        closeStatus(status)
                        statusHolder.clear()
                        p2pCallback.onDisconnectWifiDirect(status.connectKey)
                    }
                }

                d(Tags.WiFiDirect, sb.toString())
            } else {
                e(Tags.WiFiDirect, "incorrect internal state")
            }
        }

        is ThisDeviceChanged -> {
            if (statusHolder.isEmpty()) {
                d(Tags.WiFiDirect, "onThisDeviceChanged: ignore")
                return
            }

            val sb = StringBuilder()
            sb.appendLine()
            sb.appendLine("onThisDeviceChanged: ")

            // Handlers after StartP2p act on the newest status, taken from the end of the list.
            val status = statusHolder.lastOrNull() ?: return

            val device = message.device
            if (device != null) {
                sb.appendLine("  P2P device info [${WiFiDirectUtils.dump(device)}]")

                // The first name learned is kept; later device updates do not overwrite it.
                if (status.thisDeviceName == null) {
                    status.thisDeviceName = device.deviceName
                }
            }

            val thisDeviceName = status.thisDeviceName
            if (thisDeviceName == null) {
                d(Tags.WiFiDirect, sb.toString())
                return
            }

            if (status.groupName == null) {
                status.groupName = thisDeviceName

                // Same failure handling as in StartP2p: release the status, empty the holder and
                // report the disconnect.
                if (!buildGroup(status.p2pChannel, thisDeviceName)) {
                    closeStatus(status)
                    statusHolder.clear()
                    p2pCallback.onDisconnectWifiDirect(status.connectKey)
                }
            }

            d(Tags.WiFiDirect, sb.toString())
        }

        is PeersChanged -> {
            if (statusHolder.isEmpty()) {
                d(Tags.WiFiDirect, "onPeersChanged: ignore")
                return
            }

            val status = statusHolder.lastOrNull() ?: return
            val sb = StringBuilder()
            sb.appendLine()
            sb.appendLine("onPeersChanged: ")

            // A null device list counts as an empty list, which matters for the WaitConnect and
            // GroupReady checks below.
            val allDevices = message.deviceList?.deviceList?.toList() ?: emptyList()
            sb.appendLine("device list(${allDevices.size})")

            // Peer changes are ignored until ConnectionChanged has set deviceNameSend after
            // reporting this device's name.
            if (!status.deviceNameSend) {
                // Don't check connection state
                d(Tags.WiFiDirect, sb.toString())
                return
            }

            when (status.state) {
                WiFiDirectState.Init -> {
                    // Don't check connection state
                }

                WiFiDirectState.GroupWait -> {
                    // Only the first peer in the list decides the transition. CONNECTED moves to
                    // GroupReady, AVAILABLE moves to WaitConnect, and any other status changes
                    // nothing.
                    val device = allDevices.firstOrNull()

                    if (device != null) {
                        sb.appendLine(WiFiDirectUtils.dump(device))

                        when (device.status) {
                            WifiP2pDevice.CONNECTED -> {
                                setState(status, WiFiDirectState.GroupReady, sb)
                            }

                            WifiP2pDevice.AVAILABLE -> {
                                setState(status, WiFiDirectState.WaitConnect, sb)
                            }

                            else -> Unit
                        }
                    }
                }

                WiFiDirectState.WaitConnect -> {
                    // An empty peer list in WaitConnect ends the session. Because GroupReady with
                    // an empty list only drops to WaitConnect, a ready group is torn down after
                    // two consecutive empty peer updates.
                    if (allDevices.isEmpty()) {
                        sb.appendLine("going to remove group")
                        stopDirect(status.p2pChannel)
                        closeStatus(status)
                        statusHolder.clear()
                        p2pCallback.onDisconnectWifiDirect(status.connectKey)
                    } else {
                        val device = allDevices.firstOrNull()

                        if (device != null) {
                            sb.appendLine(WiFiDirectUtils.dump(device))

                            // From WaitConnect, only a CONNECTED first peer advances the state;
                            // AVAILABLE leaves it as is.
                            if (device.status == WifiP2pDevice.CONNECTED) {
                                setState(status, WiFiDirectState.GroupReady, sb)
                            }
                        }
                    }
                }

                WiFiDirectState.GroupReady -> {
                    if (allDevices.isEmpty()) {
                        setState(status, WiFiDirectState.WaitConnect, sb)
                    } else {
                        val device = allDevices.firstOrNull()

                        if (device != null) {
                            sb.appendLine(WiFiDirectUtils.dump(device))

                            when (device.status) {
                                WifiP2pDevice.CONNECTED -> {
                                    setState(status, WiFiDirectState.GroupReady, sb)
                                }

                                WifiP2pDevice.AVAILABLE -> {
                                    setState(status, WiFiDirectState.WaitConnect, sb)
                                }

                                else -> Unit
                            }
                        }
                    }
                }
            }

            d(Tags.WiFiDirect, sb.toString())
        }

        is ConnectionChanged -> {
            if (statusHolder.isEmpty()) {
                d(Tags.WiFiDirect, "onConnectionChanged: ignore")
                return
            }

            val sb = StringBuilder()
            sb.appendLine()
            sb.appendLine("onConnectionChanged: ")

            val status = statusHolder.lastOrNull() ?: return

            if (message.wifiP2pInfo == null) {
                sb.appendLine("  P2P info -> [null]")
            }
            // A non-null info overwrites the stored owner address; a null info keeps the previous
            // one.
            message.wifiP2pInfo?.let { info ->
                sb.appendLine("  P2P info -> [$info]")
                status.groupOwnerAddress = info.groupOwnerAddress
            }

            val connectInfo = message.networkInfo
            sb.appendLine("  P2P network info, connect -> [${connectInfo?.isConnected}]")

            if (message.wifiP2pGroup == null) {
                sb.appendLine("  P2P group -> [null]")
            }
            message.wifiP2pGroup?.let { group ->
                sb.appendLine("  P2P group -> [${WiFiDirectUtils.dump(group)}]")
                // Interface name and networkId are refreshed from every group update; ReportStatus
                // 1 later uses them.
                status.interfaceName = group.`interface`
                status.networkId = group.networkId

                sb.appendLine("check group: ${status.state}, flag: ${status.deviceNameSend}, client: ${group.clientList?.size ?: "-"}")

                when(status.state) {
                    // Group info moves only an Init status to GroupWait; later states are not
                    // changed here.
                    WiFiDirectState.Init -> setState(status, WiFiDirectState.GroupWait, sb)
                    WiFiDirectState.GroupWait,
                    WiFiDirectState.WaitConnect,
                    WiFiDirectState.GroupReady -> Unit
                }

                // This device's name is reported to control once, when the device reads CONNECTED
                // and a name is known. Setting deviceNameSend both stops repeat reports and lets
                // PeersChanged start tracking peers.
                readWifiP2pDevice(status.p2pChannel)?.let { device ->
                    if (device.status == WifiP2pDevice.CONNECTED) {
                        val name = status.thisDeviceName
                        if (name != null && !status.deviceNameSend) {
                            status.deviceNameSend = true

                            control.reportPhoneWifiDirectName(name)
                        }
                    }
                }
            }

            d(Tags.WiFiDirect, sb.toString())
        }

        is ReportStatus -> {
            val sb = StringBuilder()

            sb.appendLine()
            sb.appendLine("ReportStatus: ")

            // 0 tears the session down and 1 reports the connection. Any other value only logs the
            // header.
            when (message.connectionStatus) {
                0 -> {
                    if(statusHolder.isEmpty()) {
                        sb.appendLine("unexpected condition")
                    }

                    for (status in statusHolder) {
                        val groupInfo = readWifiP2pGroupInfo(status.p2pChannel)
                        if (groupInfo != null) {
                            sb.appendLine("going to remove group, group info, [${WiFiDirectUtils.dump(groupInfo)}]")
                            stopDirect(status.p2pChannel)
                        } else {
                            sb.appendLine("going to remove group, group info, [null]")
                        }

                        closeStatus(status)
                    }

                    // disconnectAll clears the list and issues at most one disconnect callback,
                    // after every status has been released.
                    disconnectAll()
                }

                1 -> {
                    if(statusHolder.isEmpty()) {
                        sb.appendLine("incorrect internal state")
                    }

                    for (status in statusHolder) {
                        // A state other than GroupReady is only logged; the connection is still
                        // reported if the address and interface are known.
                        if (status.state != WiFiDirectState.GroupReady) {
                            sb.appendLine("unexpected state: ${status.state}")
                        }

                        val groupOwnerAddress = status.groupOwnerAddress
                        val interfaceName = status.interfaceName

                        sb.appendLine("interface: ${interfaceName ?: "(null interface)"}, group owner address: ${groupOwnerAddress ?: "(null address)"}")

                        if (groupOwnerAddress != null && interfaceName != null) {
                            // Reports once per held status, with false marking a live connection
                            // rather than a recovered one.
                            p2pCallback.onConnectWifiDirect(
                                status.tag,
                                status.connectKey,
                                interfaceName,
                                groupOwnerAddress,
                                status.networkId,
                                false
                            )
                        } else {
                            // 群組擁有者位址或介面名稱是空的
                            e(Tags.WiFiDirect, "IllegalState")
                        }
                    }
                }
            }

            d(Tags.WiFiDirect, sb.toString())
        }

        is CloseP2p -> {
            if (statusHolder.isNotEmpty()) {
                // sendWifiDirectDisconnectRequestToPc is called once per status, before its group
                // is removed.
                for (status in statusHolder) {
                    control.sendWifiDirectDisconnectRequestToPc()
                    val groupInfo = readWifiP2pGroupInfo(status.p2pChannel)
                    if (groupInfo != null) {
                        d(Tags.WiFiDirect, "group info, $groupInfo")
                        stopDirect(status.p2pChannel)
                    } else {
                        d(Tags.WiFiDirect, "group info, null")
                    }
                    closeStatus(status)
                }

                disconnectAll()
            } else {
                d(Tags.WiFiDirect, "close p2p: ignore")
            }
        }

        is ReleaseP2p -> {
            // Unlike CloseP2p, this branch runs even on an empty holder and makes no request to
            // control. With nothing held it does nothing, and the loop then exits.
            for (status in statusHolder) {
                val groupInfo = readWifiP2pGroupInfo(status.p2pChannel)
                if (groupInfo != null) {
                    d(Tags.WiFiDirect, "group info, $groupInfo")
                    stopDirect(status.p2pChannel)
                } else {
                    d(Tags.WiFiDirect, "group info, null")
                }
                closeStatus(status)
            }

            disconnectAll()
        }
    }
}
