package com.drarivel.fusion

import D7.CompletableDeferred
import D7.CoroutineExceptionHandler
import D7.Dispatchers
import D7.SupervisorJob
import D7.launch
import D7.withContext
import F7.SendChannel
import W3.offerMessage
import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.window.OnBackInvokedCallback
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import c.PermissionContext
import com.drarivel.core.PxigoService
import com.drarivel.core.PxigoServiceConnection
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardOverviewViewModel
import com.taldalio.camera_streaming.CameraViewModel
import com.taldalio.camera_streaming.OrientationViewModel
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.WifiStatusBroadcastReceiver
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devstub.GoModuleInfo
import com.taldalio.devstub.GoModuleInfoNoData
import com.taldalio.display_mirror.MirroringViewModel
import com.taldalio.scanhelper.BondCondition
import com.taldalio.scanhelper.DeviceBondViewModel
import com.taldalio.scanhelper.ParingVariant
import com.taldalio.support.ServiceBindViewModel
import com.taldalio.support.extractParcelableExtra
import com.taldalio.support.startServiceIntent
import com.taldalio.tasks.pcExtendMonitor.Decoder
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorViewModel
import f.ActivityResult
import x0.getValue
import x0.mutableStateOf
import x0.setValue

class PxigoMainActivity : PermissionContext(), Decoder.DecoderEventListener {
    private val projectionViewModel: ProjectionViewModel by lazy { ProjectionViewModel() }

    // Back gesture stops any running scan and clears the extra device flag
    private val backInvokedCallback: OnBackInvokedCallback by lazy {
        OnBackInvokedCallback {
            d(Tags.Activity, "OnBackInvokedCallback, stopScan")
            // Empty strings fill the two remaining onScanAction arguments.
            onScanAction("com.taldalio.pxigo.action_stop_scan", "", "")
            preferenceUtility.setExtraDeviceFlag(false)
        }
    }
    private val clipboardOverviewViewModel: ClipboardOverviewViewModel by lazy { ClipboardOverviewViewModel() }
    private val mirroringViewModel: MirroringViewModel by lazy { MirroringViewModel() }
    private var showSpeedUpMouseDialog by mutableStateOf(false)

    private val bindViewModel: ServiceBindViewModel<ServiceBindType> by viewModels {
        ServiceBindViewModel.getFactory<ServiceBindType>()
    }
    private val deviceBondViewModel: DeviceBondViewModel by lazy { DeviceBondViewModel() }
    private var cChannel: SendChannel<Any>? = null
    var serviceConnection: PxigoServiceConnection? = null

    private val bluetoothManager: BluetoothManager by lazy { getSystemService(BluetoothManager::class.java) }
    private val mWifiStatusBroadcastReceiver by lazy { WifiStatusBroadcastReceiver() }
    private val cameraViewModel: CameraViewModel by lazy { CameraViewModel() }
    private val orientationViewModel: OrientationViewModel by lazy { OrientationViewModel() }
    private val pcExtendMonitorViewModel: PcExtendMonitorViewModel by lazy { PcExtendMonitorViewModel() }
    private var cameraSessionId = 0L
    private var cameraStreamingType = -1
    private var cameraLensFacing = -1
    private lateinit var preferenceUtility: PreferenceUtility

    /**
     * Restarts a paused camera stream with the last saved lens, type and session. Module info and
     * network information are reset first, so the restart does not reuse stale values.
     */
    private fun checkCameraResume(checkCameraProcessKey: GoModuleInfo?) {
        d(Tags.Activity, "check camera resume, $cameraSessionId")
        if (isCameraPaused()) {
            d(Tags.Activity, "camera resume, $cameraSessionId, $cameraLensFacing")
            cameraViewModel.setModuleInfo(GoModuleInfoNoData())
            cameraViewModel.setNetworkInformation(null)
            startCameraStreaming(
                cameraLensFacing,
                cameraStreamingType,
                cameraSessionId,
                checkCameraProcessKey,
            )
        }
    }

    /**
     * Sends a connectivity query to PxigoService and suspends until the service calls back through
     * the ResultReceiver. There is no timeout here, so the caller waits as long as no reply
     * arrives.
     */
    private suspend fun checkConnectivity(): Bundle? =
        withContext(Dispatchers.Default) {
            val result = CompletableDeferred<Bundle?>()
            // Replies arrive on the main thread even though the coroutine runs on Default.
            // CompletableDeferred accepts completion from any thread.
            val mainThreadHandler = Handler(mainLooper)
            val resultReceiver =
                object : ResultReceiver(mainThreadHandler) {
                    override fun onReceiveResult(
                        resultCode: Int,
                        resultData: Bundle?,
                    ) {
                        result.complete(resultData)
                    }
                }
            val intent = Intent()
            val bundle = Bundle()
            bundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", resultReceiver)
            bundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", intent)

            val nextIntent =
                Intent(
                    this@PxigoMainActivity,
                    PxigoService::class.java,
                )
            nextIntent.action = "com.taldalio.pxigo.action_check_connectivity"
            nextIntent.putExtra("com.taldalio.pxigo.extra_key_bundle", bundle)
            this@PxigoMainActivity.startServiceIntent(nextIntent)
            result.await()
        }

    private fun checkConnectivityBeforeLaunchMirrorService(data: Intent?) {
        val resultReceiver =
            object : ResultReceiver(Handler(mainLooper)) {
                override fun onReceiveResult(
                    resultCode: Int,
                    resultData: Bundle?,
                ) {
                    super.onReceiveResult(resultCode, resultData)
                    // A reply without data is ignored, so neither a prompt nor the mirror service
                    // follows.
                    if (resultData == null) return
                    checkConnectivityBeforeMirror(resultData, data)
                }
            }
        val intent = Intent()
        val bundle = Bundle()
        bundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", resultReceiver)
        bundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD", intent)

        val nextIntent = Intent(this@PxigoMainActivity, PxigoService::class.java)
        nextIntent.action = "com.taldalio.pxigo.action_check_connectivity"
        nextIntent.putExtra("com.taldalio.pxigo.extra_key_bundle", bundle)
        this@PxigoMainActivity.startServiceIntent(nextIntent)
    }

    private fun checkConnectivityBeforeMirror(
        receivedBundle: Bundle,
        data: Intent?,
    ) {
        d(Tags.Activity, "handle mirror connectivity result")
        val originPayload =
            receivedBundle.extractParcelableExtra(
                "com.taldalio.pxigo.BUNDLE_KEY_ORIGIN_PAYLOAD",
                Intent::class.java,
            )
        val nwHasCap =
            receivedBundle.getBoolean("com.taldalio.pxigo.isReachable", false)
        val btAvail =
            receivedBundle.getBoolean("com.taldalio.pxigo.btConnectivity", false)

        // Resets the activity's intent to a plain main launch, so later reads of intent no longer
        // see the mirror request.
        this@PxigoMainActivity.intent.replaceExtras(Bundle())
        this@PxigoMainActivity.intent.action = Intent.ACTION_MAIN
        this@PxigoMainActivity.intent.data = null
        this@PxigoMainActivity.intent.flags = 0
        // Bluetooth is checked first, so when both Bluetooth and network are missing only the
        // Bluetooth prompt is shown.
        if (!btAvail) {
            // The extra SupervisorJob becomes this launch's parent instead of scope's job. The
            // empty handler drops any exception thrown while showing the prompt.
            scope.launch(Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, _ -> }) {
                withContext(Dispatchers.Main) {
                    showBluetoothRequired(this@PxigoMainActivity)
                }
            }
        } else {
            if (!nwHasCap) {
                scope.launch(Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, _ -> }) {
                    withContext(Dispatchers.Main) {
                        showNetworkRequired(this@PxigoMainActivity)
                    }
                }
            } else {
                // Reached only when both btConnectivity and isReachable came back true; a missing
                // key counts as false.
                launchMirrorService(data)
            }
        }
    }

    /**
     * Same request/reply pattern as checkConnectivity, with no origin payload. It uses
     * startService and the EXTRA_KEY_BUNDLE key.
     */
    private suspend fun checkMirrorStatus(): Bundle? {
        val result = CompletableDeferred<Bundle?>()
        val resultReceiver =
            object : ResultReceiver(Handler(mainLooper)) {
                override fun onReceiveResult(
                    resultCode: Int,
                    resultData: Bundle?,
                ) {
                    result.complete(resultData)
                }
            }
        val bundle = Bundle()
        bundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", resultReceiver)
        val intent =
            Intent(
                this@PxigoMainActivity,
                PxigoService::class.java,
            )
        intent.action = "com.taldalio.pxigo.ACTION_CHECK_TASK_MIRROR"
        intent.putExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", bundle)
        this@PxigoMainActivity.startService(intent)
        return result.await()
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun checkMultiWindowModeOnResume() {
        // Runs the current multi-window state through the same handler used for mode changes.
        handleMultiWindowModeChange(isInMultiWindowMode)
    }

    /**
     * Request code 0 is shared by the service PendingIntents, which are told apart by action.
     * FLAG_UPDATE_CURRENT replaces extras on an existing match, and FLAG_MUTABLE lets the sender
     * fill in more. getService returns null only with FLAG_NO_CREATE, so the !! holds.
     */
    private fun createCameraReportPendingIntent(): PendingIntent =
        PendingIntent.getService(
            this@PxigoMainActivity.applicationContext,
            0,
            Intent(this@PxigoMainActivity, PxigoService::class.java).also {
                it.action = "com.taldalio.pxigo.action_camera_report"
            },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
        )!!

    private fun createQueryNetworkPendingIntent(): PendingIntent =
        PendingIntent.getService(
            this@PxigoMainActivity.applicationContext,
            0,
            Intent(this, PxigoService::class.java).apply {
                action = "com.taldalio.pxigo.ACTION_QUERY_NETWORK_INFO"
            },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
        )!!

    private fun extendLauncher(result: ActivityResult) {
        when (result.resultCode) {
            Activity.RESULT_OK -> d(Tags.Activity, "EXTEND Result: RESULT_OK")
            Activity.RESULT_CANCELED -> {
                d(Tags.Activity, "EXTEND Result: RESULT_CANCELED")
                // A cancelled extend request is recorded as a paused extend in preferences; other
                // result codes are only logged.
                preferenceUtility.setExtendPause(true)
            }
            else -> d(Tags.Activity, "EXTEND Result: unknown (${result.resultCode})")
        }
    }

    @SuppressLint("MissingPermission")
    private fun beginBond(scanResult: ScanResult) {
        // The SupervisorJob in the context replaces the lifecycle job as parent, so this work is
        // not cancelled with lifecycleScope.
        lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            beginBondInternal(scanResult)
        }
    }

    private suspend fun beginBondInternal(scanResult: ScanResult) {
    }

    /**
     * The connection is stored before bindService so it can be reached for unbinding. The bind
     * callback posts HMsgBind only if cChannel is already set; otherwise the update is dropped.
     */
    private fun bindMainService() {
        PxigoServiceConnection(
            this@PxigoMainActivity,
            createNotification(),
        ) { bound ->
            cChannel?.offerMessage(HMsgBind(bound, ServiceBindType.Main))
        }.let {
            serviceConnection = it
            bindService(
                Intent(this@PxigoMainActivity, PxigoService::class.java),
                it,
                BIND_AUTO_CREATE,
            )
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun buildStatusPendingIntentForService(): PendingIntent =
        Intent(this@PxigoMainActivity, PxigoService::class.java)
            .also {
                it.action = "com.taldalio.pxigo.action_mirror_status"
                it.flags =
                    (
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
            }.let { intent ->
                PendingIntent.getForegroundService(
                    this@PxigoMainActivity,
                    0,
                    intent,
                    PendingIntent.FLAG_MUTABLE,
                )!!
            }

    @SuppressLint("HardwareIds")
    private fun handleBondCondition(bundleExtra: Bundle) {
        d(Tags.Activity, "bond condition")
        val scanResult =
            bundleExtra.extractParcelableExtra(
                "com.taldalio.scanhelper.BUNDLE_KEY_SCAN_RESULT",
                ScanResult::class.java,
            )
        // Without a scan result there is nothing to act on, so handling stops here.
        if (scanResult == null) {
            d(Tags.Activity, "missing scan result")
            return
        }
        var condition =
            bundleExtra.extractParcelableExtra(
                "com.taldalio.scanhelper.BUNDLE_KEY_BOND_RESULT",
                BondCondition::class.java,
            )
        // A missing bond condition is treated as BondCondition.Error instead of aborting.
        if (condition == null) {
            d(Tags.Activity, "missing bond condition")
            condition = BondCondition.Error
        }
        // An absent variant reads as Int.MIN_VALUE, so variantName may be null. It is only logged.
        val variant = bundleExtra.getInt("com.taldalio.scanhelper.BUNDLE_KEY_BOND_VARIANT", Int.MIN_VALUE)
        val variantName = ParingVariant.pairing_variant_map[variant]
        d(Tags.Activity, "$condition, $variantName, $scanResult")
        // As in beginBond, the SupervisorJob detaches this work from the lifecycle scope's
        // cancellation.
        lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            handleBondConditionInternal(scanResult, condition, bundleExtra)
        }
    }

    private suspend fun handleBondConditionInternal(
        scanResult: ScanResult,
        condition: BondCondition,
        bundleExtra: Bundle,
    ) {
    }
}
