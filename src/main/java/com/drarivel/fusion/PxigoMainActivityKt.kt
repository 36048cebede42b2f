package com.drarivel.fusion

import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.drarivel.core.PxigoService
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.i
import com.taldalio.core.ApInfo
import com.taldalio.core.ApInfoDisabled
import com.taldalio.core.ApInfoEnabled
import com.taldalio.core.NetworkModeKey
import com.taldalio.devicedb.MiscFlags
import com.taldalio.network.NetControlState
import com.taldalio.network.NetModeAP
import com.taldalio.network.NetworkMode
import com.taldalio.network.extractPayload
import com.taldalio.network.originPayload
import com.taldalio.support.extractParcelableExtra
import com.taldalio.support.startServiceIntent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.lifecycleScope
import timber.log.Timber

/**
 * Extension functions and top-level helpers for PxigoMainActivity.
 */

internal fun PxigoMainActivity.buildConnectResultPendingIntent(): PendingIntent {
        // This falls back to an explicit PxigoMainActivity intent when the package has no launch
        // intent.
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName) ?: Intent(this, PxigoMainActivity::class.java)
        launchIntent.action = "com.taldalio.pxigo.action_connect_result"
        // CLEAR_TOP with SINGLE_TOP hands the intent to an existing instance at the top instead of
        // stacking a new activity.
        launchIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP

        // Request code 461 keeps this PendingIntent apart from the stop intent's 0.
        // FLAG_UPDATE_CURRENT makes a later matching request replace this one's extras.
        return PendingIntent.getActivity(
            this,
            PxigoMainActivity.REQUEST_CODE_PAIR_CONNECT_RESULT,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    }

/**
 * By default the notification opens the target of buildMainBroadcastPendingIntent.
 */
fun Context.createNotification(): Notification {
        return createNotification(buildMainBroadcastPendingIntent())
    }

fun Context.createNotification(pendingIntent: PendingIntent): Notification {
        return buildNotification(
            R.drawable.notification_icon,
            pendingIntent,
            R.string.RunningService
        )
    }

internal fun createStopPendingIntent(context: Context): PendingIntent {
        val stopIntent = Intent(context, PxigoMainActivity::class.java).apply {
            action = "com.taldalio.pxigo.ACTION_STOP_CAMERA"
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        return PendingIntent.getActivity(
            context,
            0,
            stopIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    }

private suspend fun handleApMode(activity: PxigoMainActivity, bundle: Bundle, changeApReport: (Boolean) -> Unit) {
        // Without ApInfo nothing changes in the UI state; the failure is only logged.
        val apInfo = bundle.extractParcelableExtra("com.taldalio.core.ApInfo", ApInfo::class.java) ?: return Unit.also {
            e(Tags.Activity, "missing ap info")
        }

        val networkMode = bundle.extractParcelableExtra("com.taldalio.network.NetworkMode", NetworkMode::class.java)

        when (apInfo) {
            is ApInfoDisabled -> {
                // FailAp is published before resetting to Idle, so observers see the failure
                // first. Notifications go through Main because this runs on Dispatchers.Default.
                activity.uiStateModel.updateNetControlState(NetControlState.FailAp)

                withContext(Dispatchers.Main) {
                    activity.notificationProxy.sendNotification(
                        NotificationMessage.CheckApModeOpen
                    )
                }

                activity.uiStateModel.updateNetControlState(NetControlState.Idle)
            }

            is ApInfoEnabled -> {
                // Force auto-connect in AP mode for this device
                activity.deviceDb.updateMiscFlags(apInfo.uuid,
                    arrayOf(MiscFlags.AutoConnectAP)
                )

                // The join is skipped only when the current mode is AP and its connect key has the
                // same MAC as apInfo. A null or non-AP mode always falls through to WaitAp and
                // joinNetwork.
                when (val netMode = networkMode?.netMode) {
                    is NetModeAP -> {
                        val configWiFiPayload = netMode.netSpecAp?.run {
                            this.originPayload()
                        }

                        // A missing payload, or one that is not a ConnectKey, leaves connectKey
                        // null. The comparison then sees a null MAC.
                        val connectKey = configWiFiPayload?.run {
                            this.extractPayload()
                        } as? ConnectKey

                        if (apInfo.connectKey.macAddress == connectKey?.macAddress) {
                            i(Tags.Activity, "-")

                            // The callback gets false before returning, while the AlreadyConnected
                            // notification is sent.
                            withContext(Dispatchers.Main) {
                                changeApReport(false)

                                activity.notificationProxy.sendNotification(
                                    NotificationMessage.AlreadyConnected)
                            }

                            // This returns from handleApMode itself, not just from the when, so
                            // WaitAp is never set.
                            return@handleApMode
                        }
                    }

                    else -> {
                    }
                }

                // WaitAp is set before the service is started, so the UI is already waiting when
                // results arrive.
                activity.uiStateModel.updateNetControlState(NetControlState.WaitAp)

                joinNetwork(activity, NetworkModeKey.AP, apInfo)
            }
        }
    }

private suspend fun handleGetApModeInfo(
    activity: PxigoMainActivity,
    mode: NetworkModeKey,
    nearByWiFiDevicePermission: Boolean,
    apInfo: ApInfo
) {
    when (apInfo) {
        is ApInfoDisabled -> {
            d(Tags.Activity, "AP close")

            // Both modes show the same CheckApModeOpen notification and differ only in the failure
            // state. Idle is set after either.
            when (mode) {
                NetworkModeKey.AP -> {
                    activity.uiStateModel.updateNetControlState(NetControlState.FailAp)

                    withContext(Dispatchers.Main) {
                        activity.notificationProxy.sendNotification(
                            NotificationMessage.CheckApModeOpen
                        )
                    }
                }

                NetworkModeKey.WiFiDirect -> {
                    activity.uiStateModel.updateNetControlState(NetControlState.FailDirect)

                    withContext(Dispatchers.Main) {
                        activity.notificationProxy.sendNotification(
                            NotificationMessage.CheckApModeOpen
                        )
                    }
                }
            }

            activity.uiStateModel.updateNetControlState(NetControlState.Idle)
        }

        is ApInfoEnabled -> {
            d(Tags.Activity, "AP open")

            when (mode) {
                NetworkModeKey.AP -> {
                    activity.uiStateModel.updateNetControlState(NetControlState.WaitAp)

                    Timber.tag("NetMode@+").d("mode, manual")

                    joinNetwork(activity, mode, apInfo)
                }

                NetworkModeKey.WiFiDirect -> {
                    // On Android 13+ Wi-Fi Direct needs the nearby-Wi-Fi permission. Without it
                    // the state goes FailDirect then Idle, and no join is attempted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !nearByWiFiDevicePermission) {
                        activity.uiStateModel.updateNetControlState(NetControlState.FailDirect)

                        activity.uiStateModel.updateNetControlState(NetControlState.Idle)

                        withContext(Dispatchers.Main) {
                            activity.notificationProxy.sendNotification(
                                NotificationMessage.CheckApModeOpen
                            )
                        }

                        return
                    }

                    activity.uiStateModel.updateNetControlState(NetControlState.WaitDirect)

                    joinNetwork(activity, mode, apInfo)
                }
            }
        }
    }
}

/**
 * Sends the mode, the ApInfo and a receiver to PxigoService in one bundle under EXTRA_KEY_BUNDLE.
 * The service reads these same keys.
 */
private fun joinNetwork(activity: PxigoMainActivity, mode: NetworkModeKey, apInfo: ApInfoEnabled) {
            // join network
            val handler = Handler(activity.mainLooper)
            // The Handler on the main looper makes onReceiveResult run on the main thread.
            val resultReceiver = object : ResultReceiver(handler) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    super.onReceiveResult(resultCode, resultData)
                }
            }
            val bundle = Bundle().apply {
                putParcelable("com.taldalio.core.NetworkModeKey", mode)
                putParcelable("com.taldalio.core.ApInfo", apInfo)
                putParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", resultReceiver)
            }

            val joinNetworkIntent = Intent(activity, PxigoService::class.java).apply {
                action = "com.taldalio.pxigo.ACTION_JOIN_NETWORK"
                putExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", bundle)
            }

            activity.startService(joinNetworkIntent)
        }

fun PxigoMainActivity.onBiometricCheckShareFileFromDownload(
    resultCode: Int, 
    data: Intent?, 
) {
        if (resultCode == Activity.RESULT_OK) {
            Timber.d("biometric check succeeded")

            // The file list arrives as a single string; with no such extra nothing is shared.
            data?.extras?.getString("com.taldalio.pxigo.extra_key_share_file_list")?.let {
                internalShare(it)
            }
        } else {
            Timber.d("biometric check fail")

            intent.action = ""

            // On failure the activity closes only when isShareIntent holds; otherwise it stays
            // open with the action cleared.
            if (isShareIntent) {
                finish()
            }
        }
    }

fun PxigoMainActivity.onBiometricCheckShareFileFromDrag(
    resultCode: Int, 
    data: Intent?, 
) {
        if (resultCode == Activity.RESULT_OK) {
            Timber.d("biometric check succeeded")
            Timber.d("shareDragFileToPc")

            data?.extras?.getString("com.taldalio.pxigo.extra_key_share_file_list")?.let {
                // The extra is parsed as one Uri.
                commonShare(this, Uri.parse(it))
            }

            intent.action = ""
        } else {
            Timber.d("biometric check fail")

            intent.action = ""

            if (isShareIntent) {
                finish()
            }
        }
    }

    // handle biometric authentication
fun PxigoMainActivity.onBiometricCheckShareFromOutsideMultiple(
    resultCode: Int, 
    data: Intent?, 
) {
        if (resultCode == Activity.RESULT_OK) {
            Timber.d("biometric check succeeded")
            data?.extras?.getParcelable<Intent?>("com.taldalio.pxigo.extra_key_intent")
            data?.extras?.getString("com.taldalio.pxigo.extra_key_type")
        } else {
            Timber.d("biometric check fail")

            intent.action = ""

            if (isShareIntent) {
                finish()
            }
        }
    }

fun PxigoMainActivity.onBiometricCheckShareFromOutsideSingle(
    resultCode: Int, 
    data: Intent?, 
) {
        if (resultCode == Activity.RESULT_OK) {
            Timber.d("biometric check succeeded")

            val extras = data?.extras

            val intent = extras?.run {
                getParcelable<Intent>("com.taldalio.pxigo.extra_key_intent")
            }

            val type = extras?.getString("com.taldalio.pxigo.extra_key_type")

            // Both the intent and the type extras must be present; a missing one throws
            // NullPointerException here.
            handleSendSingle(intent!!, type!!)
        } else {
            Timber.d("biometric check fail")

            intent.action = ""

            if (isShareIntent) {
                finish()
            }
        }
    }

fun PxigoMainActivity.onRequestNearbyWifiDevices(
    permissions: Array<out String>,
    grantResults: IntArray,
) {
        val ssid = "unused"

        val mode = NetworkModeKey.WiFiDirect

        // The permission counts as granted only if every result is PERMISSION_GRANTED. For
        // example, [GRANTED, DENIED] gives false, and an empty grantResults gives false. Below
        // Android 13 no check is made.
        val nearByWiFiDevicePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            var flag = grantResults.isNotEmpty()

            for(ret in grantResults) {
                flag = flag && (PackageManager.PERMISSION_GRANTED == ret)
            }

            flag
        } else {
            true
        }

        // query AP mode info from the service
        val handler = Handler(mainLooper)
        val resultReceiver = object : ResultReceiver(handler) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                super.onReceiveResult(resultCode, resultData)
                // A null bundle or missing ApInfo ends silently without touching the UI state.
                resultData ?: return

                val apInfo = resultData.extractParcelableExtra("com.taldalio.core.ApInfo", ApInfo::class.java) ?: return

                // Passing a new SupervisorJob replaces lifecycleScope's job as parent, so this
                // coroutine is not cancelled when the activity's lifecycle ends. It runs on
                // Dispatchers.Default, which is why handleGetApModeInfo switches to Main for
                // notifications.
                lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
                    handleGetApModeInfo(this@onRequestNearbyWifiDevices, mode, nearByWiFiDevicePermission, apInfo)
                }
            }
        }
        val bundle = Bundle().apply {
            putString("com.taldalio.pxigo.extra_key_current_ssid", ssid)
            putParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", resultReceiver)
        }
        val queryApModeInfoIntent = Intent(this, PxigoService::class.java).apply {
            action = "com.taldalio.pxigo.ACTION_QUERY_AP_MODE_INFO"
            putExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", bundle)
        }

        startService(queryApModeInfoIntent)
    }

/**
 * Asks PxigoService for AP mode info; handleApMode decides whether to join.
 */
internal fun PxigoMainActivity.queryApInfo(changeApReport: (Boolean) -> Unit) {
        // query AP mode info from the service
        val handler = Handler(mainLooper)
        val resultReceiver = object : ResultReceiver(handler) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                super.onReceiveResult(resultCode, resultData)

                resultData ?: return

                // A new SupervisorJob detaches this coroutine from lifecycleScope's cancellation.
                // Dispatchers.Default keeps handleApMode off the main thread.
                lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
                    handleApMode(this@queryApInfo, resultData, changeApReport)
                }
            }
        }
        val bundle = Bundle().apply {
            putParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", resultReceiver)
        }
        val queryApModeInfoIntent = Intent(this, PxigoService::class.java).apply {
            action = "com.taldalio.pxigo.ACTION_QUERY_AP_MODE_INFO"
            putExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", bundle)
        }

        startServiceIntent(queryApModeInfoIntent)
    }
