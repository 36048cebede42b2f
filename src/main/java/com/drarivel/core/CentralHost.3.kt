package com.drarivel.core

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.core.ApDataPackDisabled
import com.taldalio.core.ApDataPackEnabled
import com.taldalio.core.ApInfo
import com.taldalio.core.ApInfoDisabled
import com.taldalio.core.ApInfoEnabled
import com.taldalio.core.HostDevicePool
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.NetworkModeKey
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devicedb.UUID
import com.taldalio.network.INetModeCallback
import com.taldalio.network.NetModeHelper
import com.taldalio.support.extractParcelableExtra
import java.util.UUID as JavaUuid

internal class CentralHost (

    // Module DeviceDb
    private val deviceDb: IDeviceDb,

    // Application Context
    private val applicationContext: Context,

    // UUID of phone
    private var phoneUuid: JavaUuid?,

    // Pool of HostDevice
    private val hostDevicePool: HostDevicePool,

    // Object working on NetModeHelper
    private val netModeHelper: NetModeHelper<PxigoService>

) : IHost,
    ILeTaskCallbackMessage,
    ILeTaskCallbackMain,
    ILeEvent,
    INetModeCallback,
    IHostSupport {

    // Dispatches start-command actions (task mirror check, connectivity check, join network and
    // AP mode info query) and replies to the caller through a result receiver or pending intent.
    private suspend fun cmmDispatchStartCommand(action: String, intent: Intent) {

        when (action) {

            "com.taldalio.pxigo.ACTION_CHECK_TASK_MIRROR" -> {
                d(Tags.HostManager, "ACTION_CHECK_TASK_MIRROR")

                val cmdBundle = intent.extractParcelableExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", Bundle::class.java) ?: return

                val resultReceiver = cmdBundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", ResultReceiver::class.java) ?: return

                val isMirrorTasks = checkTaskMirror()

                // Notify caller
                val isMirrorTasksResultBundle = Bundle().apply {
                    putBoolean("com.taldalio.pxigo.BUNDLE_KEY_TASK_MIRROR", isMirrorTasks)
                }
                resultReceiver.send(0, isMirrorTasksResultBundle)
            }

            "com.taldalio.pxigo.action_check_connectivity" -> {
                d(Tags.HostManager, "ACTION_CHECK_CONNECTIVITY")

                val cmdBundle = intent.getBundleExtra("com.taldalio.pxigo.extra_key_bundle") ?: return
                val resultIntent: PendingIntent? = cmdBundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_RESULT", PendingIntent::class.java)
                val resultReceiver: ResultReceiver? = cmdBundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", ResultReceiver::class.java)
                val requestIntent:Intent? = cmdBundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", Intent::class.java)

                val d = deviceDb.readPrimaryDeviceSync()
                if (d == null) {
                    e(Tags.HostManager, "No device.")
                    return
                }
                val deviceId = d.mac
                val host = hostDevicePool.getDevice(UUID(d), "check-connectivity")
                val btConnectivity = host?.queryAccessToken()

                /**
                 * Notifies caller when the BT is not connected.
                 */
                if (btConnectivity.isNullOrBlank() || deviceDb.loadDeviceConnectState(deviceId) == 0) {
                    val notConnectBundle = Bundle().apply {
                        putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", requestIntent)
                        putBoolean("com.taldalio.pxigo.isReachable", false)
                        putBoolean("com.taldalio.pxigo.btConnectivity", false)
                    }

                    resultReceiver?.apply {
                        this.send(0, notConnectBundle)
                        return
                    }

                    resultIntent?.run {
                        val resultIntent = Intent().apply {
                            putExtra("com.taldalio.pxigo.extra_key_bundle", notConnectBundle)
                        }
                        this.send(applicationContext, 0, resultIntent)
                    }

                    return
                }

                val isReachable = checkNetworkConnectivity()
                val pingDeviceResultBundle = Bundle().apply {
                    putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", requestIntent)
                    putBoolean("com.taldalio.pxigo.isReachable", isReachable)
                    putBoolean("com.taldalio.pxigo.btConnectivity", true)
                }

                resultReceiver?.run {
                    send(0, pingDeviceResultBundle)
                    return
                }

                resultIntent?.run {
                    val resultIntent = Intent().apply {
                        putExtra("com.taldalio.pxigo.extra_key_bundle", pingDeviceResultBundle)
                    }
                    send(applicationContext, 0, resultIntent)
                }
            }

            /**
             * Join the network by given modes.
             * 1. AP Mode
             * 2. WiFi Direct Mode
             */
            "com.taldalio.pxigo.ACTION_JOIN_NETWORK" -> {

                val cmdBundle =
                    intent.getBundleExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE") ?: return

                val networkMode = cmdBundle.extractParcelableExtra("com.taldalio.core.NetworkModeKey", NetworkModeKey::class.java) ?: return
                val apInfo = cmdBundle.extractParcelableExtra("com.taldalio.core.ApInfo", ApInfo::class.java) as? ApInfoEnabled ?: return
                when (networkMode) {

                    /**
                     * AP mode
                     */
                    NetworkModeKey.AP -> {
                        netModeHelper.joinApNetwork(apInfo.ssid, apInfo.key, apInfo.connectKey)
                    }

                    /**
                     * WiFi Direct mode
                     */
                    NetworkModeKey.WiFiDirect -> {
                        netModeHelper.joinWiFiDirectNetwork(
                            apInfo.connectKey,
                            phoneUuid
                        )
                    }
                }
            }

            "com.taldalio.pxigo.ACTION_QUERY_AP_MODE_INFO" -> {

                val cmdBundle =
                    intent.extractParcelableExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", Bundle::class.java) ?: run {
                        e(Tags.HostManager, "missing bundle")
                        return
                    }

                val resultReceiver: ResultReceiver? = cmdBundle
                    .extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", ResultReceiver::class.java)

                if (resultReceiver == null) {
                    e(Tags.HostManager, "missing pending intent")
                    return
                }

                val primaryDevice = deviceDb.readPrimaryDeviceSync() ?: return
                val host = hostDevicePool.getDevice(UUID(primaryDevice), "query ap mode info")
                    ?: return

                val connectKeyState = host.queryConnectKey("query ap mode info") ?: return

                val apModePack = host.queryApModeInfo()

                val apInfo = when (apModePack) {
                    is ApDataPackEnabled -> ApInfoEnabled(
                        connectKeyState,
                        UUID(primaryDevice),
                        apModePack.ssid,
                        apModePack.pass
                    )
                    is ApDataPackDisabled -> ApInfoDisabled(connectKeyState)
                }

                val networkMode = netModeHelper.queryNetworkMode(connectKeyState)

                Bundle().apply {
                    putParcelable("com.taldalio.core.ApInfo", apInfo)
                    putParcelable("com.taldalio.network.NetworkMode", networkMode)
                }.let { payload ->
                    resultReceiver.send(0, payload)
                }
            }
        } // When
    }
}
