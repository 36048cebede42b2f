package com.drarivel.core

import D7.B_2
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.app.PendingIntent
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.view.DragEvent
import registry.e_2
import com.drarivel.fusion.PxigoMainActivity
import com.drarivel.fusion.R
import com.taldalio.common.CameraEvent
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.getUUID
import com.taldalio.core.HostDevicePool
import com.taldalio.core.IHost
import com.taldalio.core.IHostSupport
import com.taldalio.core.bluetooth.ILeEvent
import com.taldalio.core.bluetooth.ILeTaskCallbackMain
import com.taldalio.core.bluetooth.ILeTaskCallbackMessage
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devicedb.UUID
import com.taldalio.fshelper.DocumentHelper
import com.taldalio.fshelper.StorageHelper
import com.taldalio.fshelper.purgeDirectory
import com.taldalio.network.INetModeCallback
import com.taldalio.network.IP2pControl
import com.taldalio.support.extractParcelableExtra
import com.taldalio.support.extractSerializableExtra
import com.taldalio.support.findBundleKey
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Routes start-command intents by action string. It forwards each one to the control channel
 * first, then runs the matching handler, mostly on controllerScope.
 */
class CentralHost(
    private val deviceDb: IDeviceDb,
    private val applicationContext: Context,
    private val preferenceUtility: PreferenceUtility,
    private val hostDevicePool: HostDevicePool,
    private val p2pControl: IP2pControl
) : IHost, ILeTaskCallbackMessage, ILeTaskCallbackMain, ILeEvent, INetModeCallback, IHostSupport {
    /**
     * Must be assigned before dispatchStartCommandAction runs. Almost every branch launches on it,
     * and reading a lateinit property before assignment throws.
     */
    private lateinit var controllerScope: CoroutineScope

    /**
     * While this is null, no start command reaches the control channel. When set, dispatch
     * suspends until it is completed.
     */
    private var deferredChannel: CompletableDeferred<ProducerScope<Any>>? = null

    /**
     * In-memory copy of the last phone UUID, so the preference is rewritten only when the value
     * changes.
     */
    private var phoneUuid: UUID? = null

    /**
     * Overwritten on every action_device_found, including with null when that bundle lacks the
     * pending intent.
     */
    private var connectResultPendingIntent: PendingIntent? = null

    companion object

    /**
     * Suppresses the lint check for the BluetoothDevice.name read when a device is found.
     */
    @SuppressLint("MissingPermission")
    suspend fun dispatchStartCommandAction(action: String, intent: Intent) {
        // Forward every start command to the control channel before handling it here
        val channel = deferredChannel?.await()
        if (channel != null) {
            channel.send(CmmDispatchStartCommand(intent))
        }
        else {
            e(Tags.HostManager, "control channel null")
        }

        // The command has already been forwarded by this point. An early return below only skips
        // local handling.
        when (action) {
            "com.taldalio.pxigo.action_stop_share_camera_stream_without_pc_close_window" ->
                controllerScope.launch (B_2.e()) {
                    d(Tags.HostManager, "MSG_STOP_SHARE_CAMERA_STREAM_WITHOUT_PC_CLOSE_WINDOW")
                }
            "com.taldalio.pxigo.action_stop_share_camera_stream" ->
                controllerScope.launch (B_2.e()) {
                    d(Tags.HostManager, "MSG_STOP_SHARE_CAMERA_STREAM")
                    manualCloseProjectionWindow()
                }
            "com.taldalio.pxigo.ACTION_REPORT_MOUSE_CALIBRATION_RESULT" ->
                controllerScope.launch (B_2.e()) {
                    d(Tags.HostManager, "MSG_REPORT_MOUSE_CALIBRATION_RESULT, ${intent.action}")
                }
            "com.taldalio.pxigo.ACTION_CALIBRATION_VIEW_CREATED" ->
                controllerScope.launch (B_2.e()) {
                    e_2.a.d("MSG_CALIBRATION_VIEW_CREATED")
                    calibrationViewCreated()
                }
            "com.taldalio.pxigo.action_set_biometric_enable" ->
                controllerScope.launch (B_2.e()) {
                    d(Tags.HostManager, "MSG_SET_BIOMETRIC_ENABLE, ${intent.action}")
                }
            "com.taldalio.pxigo.action_camera_report" -> {
                d(Tags.HostManager, "ACTION_CAMERA_REPORT")

                // Returns from the whole dispatch when the event extra is missing, without
                // logging.
                val cameraEvent = intent.extractParcelableExtra(
                    "com.taldalio.common.BUNDLE_KEY_CAMERA_EVENT",
                    CameraEvent::class.java
                ) ?: return

                // Launched with the scope's own context, unlike most branches here.
                controllerScope.launch {
                    d(Tags.HostManager, "camera event: $cameraEvent")
                }
            }
            "com.taldalio.pxigo.action_mirror_status" -> {
                e_2.a.d("ACTION_MIRROR_STATUS")

                val bundle = intent.getBundleExtra("com.taldalio.pxigo.extra_key_bundle")
                if (bundle == null) {
                    d(Tags.HostManager, "missing extra bundle")
                    return
                }

                val connectKey = bundle.extractParcelableExtra(
                    "com.taldalio.common.CONNECT_KEY",
                    ConnectKey::class.java
                )

                if (connectKey == null) {
                    d(Tags.HostManager, "missing connect key")
                    return
                }

                controllerScope.launch (B_2.e()) {
                    screenMirrorReport(connectKey, bundle)
                    d(Tags.HostManager, "ACTION_MIRROR_STATUS done")
                }
            }
            "com.taldalio.pxigo.ACTION_CANCEL_SHARE_DATA_RESULT" -> {
                // Runs inline in the caller's coroutine rather than being launched.
                cancelShareDataResult(intent)
            }
            "com.taldalio.pxigo.action_forget_from_phone" -> {
                val mac = intent.getStringExtra("com.taldalio.pxigo.extra_key_unpair_device")
                controllerScope.launch (B_2.e()) {
                    e_2.a.d("MSG_FORGET_FROM_PHONE")
                    // The extra must be present. Otherwise the non-null assertion throws inside
                    // the launched coroutine.
                    forgetFromPhone(mac!!)
                }
            }
            "com.taldalio.pxigo.action_disconnect_this_device" -> {
                val mac = intent.getStringExtra("com.taldalio.pxigo.extra_key_disconnect_device")
                controllerScope.launch (B_2.e()) {
                    e_2.a.d("MSG_DISCONNECT_THIS_DEVICE")
                    // Same requirement as forget: a missing extra throws inside the coroutine.
                    disconnectThisDevice(mac!!)
                }
            }
            "com.taldalio.pxigo.action_reconnect_with_device" -> {
                val mac = intent.getStringExtra("com.taldalio.pxigo.extra_key_reconnect_device")
                controllerScope.launch (B_2.e()) {
                    e_2.a.d("MSG_RECONNECT_WITH_DEVICE")
                    // The extra carries a numeric id despite the name. For example, "42" gives 42,
                    // while a missing or non-numeric value gives null and nothing happens.
                    val connectingId = mac?.let { runCatching { it.toInt() }.getOrNull() }

                    if (connectingId != null)
                        reconnectWithDevice(connectingId, "action")
                }
            }
            "com.taldalio.pxigo.action_check_connectivity_for_drop_view" -> {
                e_2.a.d("ACTION_CHECK_CONNECTIVITY_FOR_DROP_VIEW")

                val bundle = intent.getBundleExtra("com.taldalio.pxigo.extra_key_bundle")
                if (bundle == null) {
                    return
                }

                // This local shadows the field of the same name. The field set by
                // action_device_found is left untouched.
                val connectResultPendingIntent = bundle.extractParcelableExtra(
                    "com.taldalio.pxigo.BUNDLE_KEY_RESULT",
                    PendingIntent::class.java
                )

                val originDragPayload = bundle.extractParcelableExtra(
                    "com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD",
                    DragEvent::class.java
                )

                // Without a pending intent, no reply is sent at all.
                if (connectResultPendingIntent != null) {
                    // Logs any failure in the block, such as PendingIntent.send throwing
                    // CanceledException when the target was cancelled.
                    controllerScope.launch(B_2.e() + CoroutineExceptionHandler { _, throwable ->
                        e(Tags.HostManager, "check connectivity failed: $throwable")
                    }) {
                        val activeDevice = deviceDb.readPrimaryDeviceSync()
                        if (activeDevice == null) {
                            e(Tags.HostManager, "No device.")
                            return@launch
                        }
                        val mac = activeDevice.mac

                        // With no connect key, the reply reports both isReachable and
                        // btConnectivity as false.
                        val connectKey = findConnectKey(mac, 23)
                        if (connectKey == null) {
                            e(Tags.HostManager, "no connect key")
                            val bundle2 = Bundle()
                            // Every reply echoes the original drag payload unchanged, even when it
                            // is null.
                            bundle2.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", originDragPayload)
                            bundle2.putBoolean("com.taldalio.pxigo.isReachable", false)
                            bundle2.putBoolean("com.taldalio.pxigo.btConnectivity", false)
                            val fillIntent = Intent()
                            fillIntent.putExtra("com.taldalio.pxigo.extra_key_bundle", bundle2)
                            connectResultPendingIntent.send(applicationContext, 0, fillIntent)
                            return@launch
                        }

                        val connectState = deviceDb.loadDeviceConnectState(mac)
                        // Only state 0 short-circuits with an all-false reply. Any other value
                        // goes on to the reachability check.
                        if (connectState == 0) {
                            val bundle2 = Bundle()
                            bundle2.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", originDragPayload)
                            bundle2.putBoolean("com.taldalio.pxigo.isReachable", false)
                            bundle2.putBoolean("com.taldalio.pxigo.btConnectivity", false)
                            val fillIntent = Intent()
                            fillIntent.putExtra("com.taldalio.pxigo.extra_key_bundle", bundle2)
                            connectResultPendingIntent.send(applicationContext, 0, fillIntent)
                            return@launch
                        }

                        // Reached only with a connect key and a non-zero state. btConnectivity is
                        // then true, and isReachable comes from the host check.
                        val uuid = activeDevice.UUID()
                        val isReachable = isHostReachable(uuid)
                        val bundle2 = Bundle()
                        bundle2.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", originDragPayload)
                        bundle2.putBoolean("com.taldalio.pxigo.isReachable", isReachable)
                        bundle2.putBoolean("com.taldalio.pxigo.btConnectivity", true)
                        val fillIntent = Intent()
                        fillIntent.putExtra("com.taldalio.pxigo.extra_key_bundle", bundle2)
                        connectResultPendingIntent.send(applicationContext, 0, fillIntent)
                    }
                }
            }
            "com.taldalio.pxigo.action_send_wifi_direct_disconnect_request_to_pc" -> {
                controllerScope.launch(B_2.e()) {
                    e_2.a.d("MSG_SEND_WIFI_DIRECT_DISCONNECT_REQUEST_TO_PC")
                    p2pControl.sendWifiDirectDisconnectRequestToPc()
                }
            }
            "com.taldalio.pxigo.action_test" -> {
                controllerScope.launch (B_2.e()) {
                    e_2.a.d("ACTION_TEST")
                }
            }

            "com.taldalio.pxigo.action_launch_check" -> {
                e_2.a.d("ACTION_LAUNCH_CHECK")

                controllerScope.launch (B_2.e()) {
                    e_2.a.d("MSG_LAUNCH_CHECK")
                    // Both launch checks, normal and from boot, run the same restart check.
                    checkRestart()
                }
            }
            "com.taldalio.pxigo.action_launch_check_from_boot" -> {
                e_2.a.d("ACTION_LAUNCH_CHECK_FROM_BOOT")

                controllerScope.launch (B_2.e()) {
                    e_2.a.d("MSG_LAUNCH_CHECK_FROM_BOOT")
                    checkRestart()
                }
            }
            "com.taldalio.pxigo.action_report_phone_wifi_direct_name" -> {
                e_2.a.d("MSG_REPORT_PHONE_WIF_DIRECT_NAME")

                val phoneName = intent.getStringExtra("com.taldalio.pxigo.extra_key_phone_wifi_direct_name")

                // Not launched, so a missing name throws straight out of dispatch to the caller.
                p2pControl.reportPhoneWifiDirectName(phoneName!!)
            }
            "com.taldalio.pxigo.action_open_files_app" -> {
                controllerScope.launch (B_2.e()) {
                    e_2.a.d("ACTION_OPEN_FILES_APP")
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context, not from an Activity.
                    val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    applicationContext.startActivity(intent)
                }
            }
            "com.taldalio.pxigo.action_open_download_folder" -> {
                controllerScope.launch (B_2.e()) {
                    e_2.a.d("ACTION_OPEN_DOWNLOAD_FOLDER")

                    val authority = applicationContext.getString(R.string.authority_documents)
                    val intentTypeAndView = Intent(Intent.ACTION_VIEW).apply {
                        val externalRootUri = DocumentHelper.rootDocumentUri(applicationContext, authority)
                        // This is the DocumentsContract directory MIME type, so the root URI opens
                        // as a folder.
                        setDataAndType(externalRootUri, "vnd.android.document/directory")
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    applicationContext.startActivity(intentTypeAndView)
                }
            }
            "com.taldalio.pxigo.action_insufficient_cache_space" -> {
                controllerScope.launch (B_2.e()) {
                    e_2.a.d("MSG_INSUFFICIENT_CACHE_SPACE")
                    insufficientCacheSpace()
                }
            }
            "com.taldalio.pxigo.action_request_create_chooser" -> {
                controllerScope.launch (B_2.e()) {
                    e_2.a.d("ACTION_REQUEST_CREATE_CHOOSER")
                    // Read the flag before re-arming it. If it is still true when the next chooser
                    // request arrives, the previous share's temp files are purged.
                    if (PxigoMainActivity.ChooserResultReceiver.noAppSelected) {
                        val chooserTempDir = StorageHelper.cacheDir(applicationContext).toPath().resolve("share-temp")
                        purgeDirectory(chooserTempDir)
                    }
                    // Re-armed for every request.
                    PxigoMainActivity.ChooserResultReceiver.noAppSelected = true
                }
            }
            "com.taldalio.pxigo.action_check_brightness" -> {
                controllerScope.launch (Dispatchers.IO + B_2.e()) {
                    e_2.a.d("ACTION_CHECK_BRIGHTNESS")

                    val activeDevice = deviceDb.readPrimaryDeviceSync() ?: return@launch

                    val connectKey = findConnectKey(activeDevice.mac, 25) ?: return@launch

                    // false is passed as the second argument on this path.
                    checkBrightnessControl(connectKey, false)
                }
            }
            "com.taldalio.pxigo.action_share_camera_stream" -> {
                d(Tags.HostManager, "MSG_SHARE_CAMERA_STREAM")

                controllerScope.launch {
                    // Common dispatcher is used
                    val activeDevice = deviceDb.readPrimaryDeviceSync() ?: return@launch
                    val hostDevice = hostDevicePool.getDevice(activeDevice.UUID(),"dispatchStartCommandAction2")
                    // The key is used only in the log line. Sharing proceeds whether or not it was
                    // found.
                    val connectKey = hostDevice?.queryConnectKey("")
                    if (hostDevice != null) {
                        hostDevice.shareCameraStream(
                            {
                                d(Tags.HostManager, "share camera stream, ${intent.action}, connect key found: ${connectKey != null}")
                            },
                            {
                                d(Tags.HostManager, "share camera stream finished")
                            }
                        )
                    }
                }
            }
            "com.taldalio.pxigo.action_ask_server_extend_monitor" -> {
                controllerScope.launch (Dispatchers.IO + B_2.e()) {
                    e_2.a.d("ACTION_ASK_SERVER_EXTEND_MONITOR")
                    askPcExtendMonitor()
                }
            }
            "com.taldalio.pxigo.ACTION_ASK_STOP_PC_EXTEND" -> {
                controllerScope.launch (B_2.e()) {
                    e_2.a.d("MSG_ASK_STOP_PC_EXTEND")
                    askStopPcExtend()
                }
            }
            "com.taldalio.pxigo.action_resume_extend" -> {
                controllerScope.launch (Dispatchers.IO + B_2.e()) {
                    e_2.a.d("ACTION_RESUME_EXTEND")
                    askResumePcExtend()
                }
            }
            "com.taldalio.pxigo.action_update_screen_size" -> {
                controllerScope.launch (Dispatchers.IO + B_2.e()) {
                    e_2.a.d("ACTION_UPDATE_SCREEN_SIZE")
                    val activeDevice = deviceDb.readPrimaryDeviceSync() ?: return@launch

                    val hostDevice = hostDevicePool.getDevice(activeDevice.UUID(),"dispatchStartCommandAction3")
                    hostDevice?.updateScreenSize()
                }
            }
            "com.taldalio.pxigo.ACTION_SHARE_DATA_PROGRESS" -> {
                // Runs inline, like the cancel-share result.
                shareDataProgress(intent)
            }
            "com.taldalio.pxigo.action_share_data" -> {
                e_2.a.c("HINT")
                e_2.a.d("share file from phone to PC start")
                // Runs inline in the caller's coroutine.
                startShareData(intent)
            }
            "com.taldalio.pxigo.action_share_link" -> {
                val linkUri = intent.extractParcelableExtra("com.taldalio.pxigo.extra_key_link_string", Uri::class.java)
                // A missing link is only logged and nothing is launched.
                if (linkUri != null) {
                    controllerScope.launch (B_2.e()) {
                        e_2.a.d("MSG_SHARE_LINK")
                        startTaskShareLink(linkUri)
                    }
                }
                else {
                    e_2.a.d("linkUri = null")
                }
            }
            "com.taldalio.pxigo.action_share_clipboard_to_pc" -> {
                val clipboardStr = intent.getStringExtra("com.taldalio.pxigo.extra_key_clipboard_string")
                if (clipboardStr != null) {
                    controllerScope.launch (B_2.e()) {
                        e_2.a.d("MSG_SHARE_CLIPBOARD_TO_PC")
                        startTaskShareClipboardToPc(clipboardStr)
                    }
                }
                else {
                    e_2.a.d("clipboardStr = null")
                }
            }
            "com.taldalio.pxigo.action_get_server_info" -> {
                e_2.a.d("ACTION_GET_SERVER_INFO")

                // Extra keys are case-sensitive: this reads EXTRA_KEY_BUNDLE, not the lowercase
                // extra_key_bundle used by other actions.
                val bundle = intent.getBundleExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE")

                if (bundle == null) {
                    d(Tags.HostManager, "missing extra bundle")
                    return
                }

                val resultReceiver = bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER",
                    ResultReceiver::class.java)

                if (resultReceiver == null) {
                    d(Tags.HostManager, "missing pending intent")
                    return
                }

                controllerScope.launch(Dispatchers.IO + B_2.e()) {
                    val serverInfo = prepareServerInfo()
                    val responseBundle = Bundle()
                    responseBundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_SERVER_INFO", serverInfo)
                    // Replies with result code 0 and the server info under BUNDLE_KEY_SERVER_INFO.
                    resultReceiver.send(0, responseBundle)
                }
            }
            "com.taldalio.pxigo.ACTION_QUERY_NETWORK_INFO" -> {
                d(Tags.HostManager, "ACTION_QUERY_NETWORK_INFO")

                // Returns without logging when no bundle key can be located in the intent.
                val key = findBundleKey(intent) ?: return

                val bundle = intent.getBundleExtra(key)

                if (bundle == null) {
                    d(Tags.HostManager, "missing extra bundle")
                    return
                }

                val connectKey = bundle.extractParcelableExtra(
                    "com.taldalio.common.CONNECT_KEY",
                    ConnectKey::class.java
                )

                if (connectKey == null) {
                    d(Tags.HostManager, "missing connect key")
                    return
                }

                val resultReceiver = bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER",
                    ResultReceiver::class.java)

                if (resultReceiver == null) {
                    d(Tags.HostManager, "missing result receiver")
                    return
                }

                controllerScope.launch (B_2.e()) {
                    val uuid = connectKey.getUUID()
                    val hostDevice = hostDevicePool.getDevice(uuid, "createModuleInfo")

                    // In this branch the result receiver never gets a reply. The camera is told to
                    // stop and the main activity is brought up instead.
                    if (hostDevice == null || !hostDevice.isActive()) {
                        d(Tags.HostManager, if (hostDevice == null) "no hostDevice" else "hostDevice not active")
                        applicationContext.sendBroadcast(Intent("com.taldalio.camera.ACTION_STOP_CAMERA"))

                        // Shadows the dispatched intent within this block.
                        val intent = Intent(applicationContext, PxigoMainActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        applicationContext.startActivity(intent)
                    }
                    else {
                        val module = createModuleInfo(connectKey, "")
                        val networkInfo = prepareNetworkInformation(connectKey)
                        val responseBundle = Bundle()
                        responseBundle.putParcelable("com.taldalio.pxigo.extra.module_info", module)
                        responseBundle.putParcelable("com.taldalio.network.BUNDLE_KEY_NETWORK_INFORMATION", networkInfo)
                        // Both module info and network information go back in a single reply with
                        // code 0.
                        resultReceiver.send(0, responseBundle)
                    }
                }
            }
            "com.taldalio.pxigo.action_device_found" -> {
                val bundle = intent.getBundleExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE")
                if (bundle == null) {
                    d(Tags.Activity, "missing scan result bundle")
                    return
                }

                // The phone UUID is read from the intent itself, not from the scan bundle.
                val uuid = intent.extractSerializableExtra("com.taldalio.pxigo.EXTRA_KEY_PHONE_UUID", UUID::class.java)
                if (uuid == null) {
                    d(Tags.Activity, "missing phone uuid")
                    return
                }

                // The cached value starts null, so the first device-found after construction
                // always writes the preference.
                if (uuid != phoneUuid) {
                    phoneUuid = uuid
                    preferenceUtility.setPhoneUuid(uuid)
                }

                val scanResult = bundle.extractParcelableExtra("com.taldalio.scanhelper.BUNDLE_KEY_SCAN_RESULT", ScanResult::class.java)
                if (scanResult == null) {
                    d(Tags.Activity, "missing scan result")
                    return
                }
                // Assigned to the field before the null check. A missing entry therefore clears
                // any earlier pending intent.
                connectResultPendingIntent = bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_CONNECT_RESULT_PENDING_INTENT", PendingIntent::class.java)
                if (connectResultPendingIntent == null) {
                    d(Tags.Activity, "missing connect result pending intent")
                    return
                }

                controllerScope.launch (Dispatchers.IO + B_2.e()) {
                    // Name and RSSI come from the scan result as delivered, and the read of
                    // device.name is what the MissingPermission suppression covers.
                    notifyDeviceFound(scanResult.device, scanResult.device.name, scanResult.rssi)
                }
            }
            else -> {
                // Unknown actions are only logged locally, after having been forwarded to the
                // channel.
                d(Tags.HostManager, "no handler, " + action)
            }
        }
    }

}
