package com.drarivel.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import android.net.Uri

import androidx.lifecycle.lifecycleScope

import com.drarivel.fusion.NotificationMessage
import com.drarivel.fusion.NotificationProxy
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.w
import com.taldalio.core.DevicePool
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.devicedb.DeviceInfo
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devicedb.UUID
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.log_utils.LogFilter
import com.taldalio.network.INetModeCallback
import com.taldalio.network.OnComplete
import com.taldalio.network.ServerNotAlive
import com.taldalio.tasks.SocketTaskShareLink
import com.taldalio.tasks.runTask
import java.util.concurrent.atomic.AtomicInteger

/**
 * Every lateinit property must be assigned before any method here runs; reading one earlier throws
 * UninitializedPropertyAccessException.
 */
class CentralHost : IHost, ILeTaskCallbackMessage, ILeTaskCallbackMain, ILeEvent,
    INetModeCallback, IHostSupport {

    lateinit var goService: PxigoService
    private lateinit var serviceContext: PxigoService
    lateinit var deviceDb: IDeviceDb
    lateinit var notificationProxy: NotificationProxy
    private lateinit var taskSerial: AtomicInteger
    lateinit var devicePool: DevicePool

    companion object

    /**
     * These objects are process-wide singletons, so their flags are shared by every CentralHost
     * instance.
     */
    object AppStateTracker {
        var inSplitMode = false
    }

    object ReceiveServerStopTracker {
        var stopCommandReceived = false
    }

    object AppFocusTracker {
        var inFocus = true
    }

    /**
     * Checks run in order: primary device, connect key, host reachability, module info. The first
     * failure returns early, and only the key and network failures notify the user.
     */
    override suspend fun startTaskShareLink(linkUri: Uri) {
        d(Tags.HostManager, "share link, $linkUri")
        val info = deviceDb.readPrimaryDeviceSync()
        if (info == null) {
            e(Tags.HostManager, "No device.")
            return
        }
        val mac = info.mac
        val key = findConnectKey(mac, 8)
        if (key == null) {
            d(Tags.HostManager, "share link, ${LogFilter.hideMac(mac)}, fail")
            // Notifications are sent from the main thread
            withContext(Dispatchers.Main) {
                notificationProxy.sendNotification(NotificationMessage.BtNotConnect)
            }
            return
        }
        d(Tags.HostManager, "share link, ${LogFilter.hideMac(mac)}")
        val uuid = UUID(info)
        if (!isHostReachable(uuid)) {
            e(Tags.HostManager, "network not connected")
            withContext(Dispatchers.Main) {
                notificationProxy.sendNotification(NotificationMessage.ServerNotAlive)
            }
            return
        }
        // The serial is taken only after the device, key and network checks pass; a null module
        // info below still uses one up.
        val serial = taskSerial.incrementAndGet()
        val taskShareLink = SocketTaskShareLink(serial, linkUri)
        // Any result that is not GoModuleInfoOk ends the task with only a warning.
        val moduleInfo = createModuleInfo(key, "") as? GoModuleInfoOk
        if (moduleInfo == null) {
            w(Tags.HostManager, "module info null")
            return
        }
        val scope = goService.lifecycleScope
        // A result of any other type matches neither branch and still reaches the completion log.
        when (val result =
            runTask(taskShareLink, scope, serviceContext, key, moduleInfo)) {
            is ServerNotAlive -> onServerNotAlive(key, result.cancelFlag)
            is OnComplete -> {
                notificationProxy.sendNotification(NotificationMessage.ShareLinkEnd)
            }
        }
        d(Tags.HostManager, "complete")
    }
    override suspend fun updateScreenSize() {
        val info = deviceDb.readPrimaryDeviceSync()
        if (info == null) {
            c9.e_2.a.d("not paired")
            return
        }
        val mac = info.mac
        // Without a finished handshake no key lookup is attempted.
        if (!isHandshakeComplete(mac)) {
            c9.e_2.a.d("not connect")
            return
        }
        val key = findConnectKey(mac, 14)
        if (key != null) {
            devicePool.updateScreenSize(key)
        } else {
            e(Tags.HostManager, "missing connect key")
        }
    }

}
