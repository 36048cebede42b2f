package com.drarivel.core

import androidx.lifecycle.lifecycleScope
import com.drarivel.fusion.NotificationMessage
import com.drarivel.fusion.NotificationProxy
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.w
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.devicedb.DeviceInfo
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devicedb.UUID
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.network.INetModeCallback
import com.taldalio.network.OnComplete
import com.taldalio.network.ServerNotAlive
import com.taldalio.tasks.IShareClipboardEvent
import com.taldalio.tasks.SocketTaskShareClipboard
import com.taldalio.tasks.runTask
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LogHelper
import trace.Trace

class CentralHost(
    private val serviceContext: PxigoService?,
    private val goService: PxigoService,
    private val taskSerial: AtomicInteger,
    private val notificationProxy: NotificationProxy,
    private val deviceDb: IDeviceDb,
) : IHost, ILeTaskCallbackMessage, ILeTaskCallbackMain, ILeEvent, INetModeCallback,IHostSupport {

    // Sends the clipboard text to the PC paired as the primary device.
    override suspend fun startTaskShareClipboardToPc(clipboardString: String) {
        Trace.log.also {
            it.tag("CopyTx@+")
            it.d("send clipboard")
        }
        LogHelper.logLength(
            "share clipboard, ",
            clipboardString.length,
            Tags.HostManager
        )
        val deviceInfo : DeviceInfo
        // The return inside this inline run block exits the whole function, so deviceInfo is
        // assigned exactly once and only when a primary device exists.
        run {
            val info = deviceDb.readPrimaryDeviceSync()
            if (info == null) {
                e(Tags.HostManager, "No device.")
                // Each "CopyTx@-" entry closes the "CopyTx@+" entry written at the start of this
                // function.
                Trace.log.also {
                    it.tag("CopyTx@-")
                    it.d("send clipboard")
                }
                return
            } else {
                deviceInfo = info
            }
        }

        val deviceMac = deviceInfo.mac
        val connectKey = findConnectKey(deviceMac, 9)
        d(Tags.HostManager, "share clipboard, $deviceMac, $connectKey")
        if (connectKey == null) {
            // The notification is posted on the main dispatcher, and the share stops because there
            // is no connect key for the device.
            withContext(Dispatchers.Main) {
                notificationProxy.sendNotification(NotificationMessage.BtNotConnect)
            }
            return
        }
        val uuid = UUID(deviceInfo)
        // Reachability is checked before a socket task is created for a host that cannot be
        // reached.
        if (!isHostReachable(uuid)) {
            e(Tags.HostManager, "network not connected")
            withContext(Dispatchers.Main) {
                notificationProxy.sendNotification(NotificationMessage.ServerNotAlive)
            }
            Trace.log.also {
                it.tag("CopyTx@-")
                it.d("send clipboard")
            }
            return
        }

        // The serial comes from the shared counter, so each task gets a value not used by an
        // earlier one.
        val socketTaskShareClipboard = SocketTaskShareClipboard(
            taskSerial.incrementAndGet(),
            object : IShareClipboardEvent {
                override suspend fun clipboardMayOverSize() {
                    notificationProxy.sendNotification(NotificationMessage.ClipboardMayOverSize)
                }
            },
            clipboardString
        )
        // Any result other than GoModuleInfoOk becomes null through the safe cast and ends the
        // share without running the task.
        val goModuleInfoOk =
            createModuleInfo(connectKey, "") as? GoModuleInfoOk
        if (goModuleInfoOk == null) {
            w(Tags.HostManager, "module info null")
            return
        }
        val onComplete = runTask(
            socketTaskShareClipboard,
            goService.lifecycleScope,
            serviceContext,
            connectKey,
            goModuleInfoOk,
        )
        // A ServerNotAlive result passes its cancel flag on to onServerNotAlive.
        when (onComplete) {
            is ServerNotAlive -> {
                onServerNotAlive(connectKey, onComplete.cancelFlag)
            }

            is OnComplete -> {
                notificationProxy.sendNotification(NotificationMessage.ShareClipboardEnd)
            }
        }
        d(Tags.HostManager, "complete")
        Trace.log.also {
            it.tag("CopyTx@-")
            it.d("send clipboard")
        }
    }
}
