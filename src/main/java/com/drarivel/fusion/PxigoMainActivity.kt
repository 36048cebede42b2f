package com.drarivel.fusion

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.Surface
import android.window.BackInvokedCallback
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.drarivel.core.PxigoService
import com.drarivel.core.PxigoServiceConnection
import com.drarivel.fusion.chromebook.ChromeBookExtendActivity
import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo
import com.taldalio.camera_streaming.AutoRotateToggleObserver
import com.taldalio.camera_streaming.CameraViewModel
import com.taldalio.camera_streaming.DeviceOrientationInfo
import com.taldalio.camera_streaming.DeviceOrientationListener
import com.taldalio.camera_streaming.DeviceOrientationUnInit
import com.taldalio.camera_streaming.OrientationViewModel
import com.taldalio.common.ConnectKey
import com.taldalio.common.Tags
import com.taldalio.common.adapterStateName
import com.taldalio.common.d
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.display_mirror.MirrorCallback
import com.taldalio.display_mirror.MirrorEvent
import com.taldalio.display_mirror.MirrorHelper
import com.taldalio.display_mirror.MirroringViewModel
import com.taldalio.fshelper.db.IFileRepo
import com.taldalio.scanhelper.BondCallback
import com.taldalio.scanhelper.BondStep
import com.taldalio.scanhelper.DeviceBondHelper
import com.taldalio.scanhelper.DeviceBondViewModel
import com.taldalio.scanhelper.DeviceScanServiceHelper
import com.taldalio.scanhelper.PairStep
import com.taldalio.scanhelper.ScanResultCallback
import com.taldalio.scanhelper.ScanStatus
import com.taldalio.scanhelper.ScanStatusIdle
import com.taldalio.scanhelper.ScanStatusReady
import com.taldalio.scanhelper.ScanStatusRunning
import com.taldalio.support.ServiceBindViewModel
import com.taldalio.tasks.pcExtendMonitor.Decoder
import com.taldalio.tasks.pcExtendMonitor.ExtendIdle
import com.taldalio.tasks.pcExtendMonitor.ExtendPreparing
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorService
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onClosed
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class PxigoMainActivity : c.o_2(), Decoder.DecoderEventListener {

    private val projectionViewModel by viewModels<ProjectionViewModel> { ViewModelProvider.NewInstanceFactory() }

    /**
     * The scope is created on first use on the IO dispatcher. It is not bound to the activity
     * lifecycle, so its jobs are not cancelled with the activity.
     */
    internal val scope by lazy { CoroutineScope(Dispatchers.IO) }

    private val backInvokedCallback by lazy {
        BackInvokedCallback {
            val tags = Tags.WM
            d(tags, "user return")
            // Only API 33 and 34 forward to the back dispatcher. On other levels the callback just
            // logs.
            if (Build.VERSION.SDK_INT in 33..34) {
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    lateinit var clipboardDb: IClipboardRepo

    lateinit var deviceDb: IDeviceDb

    lateinit var fileDb: IFileRepo

    lateinit var uiStateModel: UiStateModel

    lateinit var notificationProxy: NotificationProxy

    lateinit var progressInfo: ProgressInfo

    lateinit var versionInfo: String

    lateinit var sourceInfo: String

    private val clipboardOverviewViewModel by viewModel<ClipboardOverviewViewModel>()

    internal var mDecoder: Decoder? = null

    internal val mirroringViewModel by viewModels<MirroringViewModel>()

    private val requestProjection =
        registerForActivityResult(g.e_2(3)) {
            d(Tags.Activity, "isSurfaceReady=$isSurfaceReady")
            // A cancelled or failed projection request leaves mirroring and source selection
            // unchanged.
            if (it.resultCode == RESULT_OK) {
                // A null preferenceUtility or unset preference counts as false.
                val forceHighFps = preferenceUtility?.isCheckTestingsChromebookMirroringChecked == true
                mirroringViewModel.setIsMirror(forceHighFps)
                projectionViewModel.setIsSelectSource(true, it.resultCode, it.data)
            }
        }

    private var showSpeedUpMouseDialog by mutableStateOf(false)

    private val requestCalibration =
        registerForActivityResult(g.e_2(3)) {
            d(Tags.Activity, "calibration resume")
        }

    internal val requestScan =
        registerForActivityResult(g.e_2(3)) {
            d(Tags.Activity, "scan request resume")
            // Only an explicit cancel resets the pair step. Any other result code leaves it as is.
            if (it.resultCode == Activity.RESULT_CANCELED) {
                deviceBondViewModel.setPairStep(PairStep.NoConnect)
            }
        }

    // helpers
    internal var deviceScanServiceHelper: DeviceScanServiceHelper<PxigoMainActivity>? = null

    internal var deviceBondHelper: DeviceBondHelper<PxigoMainActivity>? = null

    internal var preferenceUtility: PreferenceUtility? = null

    // service
    internal var pcExtendMonitorService: PcExtendMonitorService? = null

    internal var isBound = false

    internal var isServiceConnected = false

    internal var mirrorHelper: MirrorHelper<PxigoMainActivity>? = null

    internal var cameraSessionId = 0L

    private val bindViewModel by viewModels<ServiceBindViewModel> { ViewModelProvider.NewInstanceFactory() }

    internal val deviceBondViewModel by viewModels<DeviceBondViewModel>()

    internal var serviceConnection: PxigoServiceConnection? = null

    private var cChannel: Channel<Any>? = null

    private var cJob: Job? = null
    private var channelDeferred: Deferred<*>? = null

    internal var decoderStarted = false

    internal var isSurfaceReady = false

    internal var surface: Surface? = null

    private var data: Intent? = null

    private var autoRotateFlag = false

    private var bindFlag = false

    private var extendAlreadyLaunch = false

    private var isSelectNotification = false

    private var isShareIntent = false

    private var listener: DeviceOrientationListener? = null

    private val bluetoothManager by lazy {
        getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }

    private val mWifiStatusBroadcastReceiver by lazy { MWifiStatusBroadcastReceiver(this) }

    private val btSwitchBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // get the current state of the adapter
                    val state = intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) ?: -1
                    val tags = Tags.Activity
                    d(tags, "adapter state: ${adapterStateName(state)}")
                    when (state) {
                        BluetoothAdapter.STATE_TURNING_OFF -> {
                            c9.e_2.a.d("current state = ${deviceBondViewModel.pairStep.value}")
                            // Only a pending QR scan step changes to NeedBt. Other pair steps keep
                            // their value, while the camera and the extend state are reset in
                            // every case.
                            if (deviceBondViewModel.pairStep.value == PairStep.ScanQr) {
                                deviceBondViewModel.setPairStep(PairStep.NeedBt)
                            }
                            stopCamera()
                            pcExtendMonitorViewModel.setExtendState(ExtendIdle())
                        }
                    }
                }
            }
        }
    }

    // required to handle extend status change
    private val startExtendBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                "com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND" -> {
                    d(Tags.Activity, "ACTION_STOP_EXTEND")
                    // Receiving stops before the unbind. isBound is reset so a second stop
                    // broadcast does not call unbindService again, which throws when the
                    // connection is not bound.
                    if (isBound) {
                        pcExtendMonitorService?.stopReceiving()
                        unbindService(pcExtendServiceConnection)
                        isBound = false
                    }
                    mDecoder?.stopDecoder()
                    pcExtendMonitorViewModel.setExtendState(ExtendIdle())
                    // Local teardown runs first, then PxigoService is asked to stop the PC extend
                    // session as well.
                    val intent = Intent(context, PxigoService::class.java)
                    intent.setAction("com.taldalio.pxigo.ACTION_ASK_STOP_PC_EXTEND")
                    startService(intent)
                }
                "com.taldalio.pxigo.ACTION_START_EXTEND_ACTIVITY" -> {
                    d(Tags.Activity, "ACTION_START_EXTEND_ACTIVITY")
                    // On a Chromebook, extend runs in its own activity and the state is reset when
                    // it returns. Elsewhere the monitor service is bound and the state moves to
                    // preparing until further updates arrive.
                    if (this@PxigoMainActivity.isChromebook(this@PxigoMainActivity)) {
                        val extendIntent = Intent(context, ChromeBookExtendActivity::class.java)
                        extendLauncher.launch(extendIntent)
                    } else {
                        val intent = Intent(this@PxigoMainActivity, PcExtendMonitorService::class.java)
                        bindService(intent, pcExtendServiceConnection, BIND_AUTO_CREATE)
                        pcExtendMonitorViewModel.setExtendState(ExtendPreparing())
                    }
                }
            }
        }
    }

    // camera server streaming
    private val cameraViewModel by viewModels<CameraViewModel>()
    private val orientationViewModel by viewModels<OrientationViewModel>()
    private var autoRotateToggleObserver: AutoRotateToggleObserver? = null

    // for orientation update
    private var tempOrientation: DeviceOrientationInfo = DeviceOrientationUnInit
    /**
     * -1 means no rotation has been reported yet.
     */
    private var reportedRotation = -1
    private val isTabletDeviceFlag by lazy { isTabletDevice(resources, applicationContext) }
    private val uiOrientationObserver =
        Observer<DeviceOrientationInfo> { onOrientationChanged(this, it) }
    internal val pcExtendMonitorViewModel by viewModels<PcExtendMonitorViewModel>()
    /**
     * onServiceConnected only sets the bound flag and does not assign pcExtendMonitorService.
     * onServiceDisconnected clears both the flag and the service reference.
     */
    internal var pcExtendServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            isBound = true
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            isBound = false
            pcExtendMonitorService = null
        }
    }
    /**
     * -1 means no orientation has been recorded yet.
     */
    private var previousOrientation = -1
    /**
     * null until the first multi-window mode is recorded, so the first value always counts as a
     * change.
     */
    private var lastMultiWindowMode: Boolean? = null

    private val scanResultCallback = object : ScanResultCallback {
        init {
            d(Tags.Activity, "scan result($this), callback instance, ${this@PxigoMainActivity}")
        }

        override fun onInterrupt() {
            handleScanInterrupt()
        }

        override fun onScanError(errorCode: Int) {
            handleScanError(errorCode)
        }

        override fun onScanResult(result: ScanResult) {
            val tags = Tags.Activity
            d(tags, "scan result($this): $result, ${this@PxigoMainActivity}")
            handleScanResult(result)
        }

        override fun onStatus(status: ScanStatus) {
            val tags = Tags.Activity
            d(tags, "scan status($this): $status, ${this@PxigoMainActivity}")
            when (status) {
                is ScanStatusReady -> {
                    if (status.ready) {
                        // A scan starts only when the helper reports ready and QR info is present.
                        // Otherwise the callback returns without scanning.
                        val qrInfo = deviceBondViewModel.qrInfo.value ?: return
                        deviceScanServiceHelper?.scan(qrInfo.uuid, qrInfo.deviceName)
                    }
                }
                is ScanStatusIdle, is ScanStatusRunning -> {}
            }
        }
    }

    private val bondCallback = object : BondCallback {
        override fun onBind(state: Boolean) {
            updateBind(ServiceBindType.Bind, state)
        }

        override fun onBondResult(bundle: Bundle) {
            // The stored result is cleared before handling, so a later onBondServiceReady finds
            // nothing and cannot begin the same bond twice.
            deviceBondViewModel.clearResult()
            handleBondCondition(bundle)
            DeviceBondHelper.stopBondService(
                this@PxigoMainActivity,
                createNotification(this@PxigoMainActivity),
                2659
            )
        }

        @SuppressLint("MissingPermission")
        override fun onBondServiceReady(ready: Boolean) {
            d(Tags.Activity, "onBondServiceReady, $ready")
            if (ready) {
                // takeResult consumes the pending result. With none pending, nothing happens.
                val result = deviceBondViewModel.takeResult() ?: return
                beginBond(result)
            }
        }

        override fun onWaitUser(variant: Int) {
            d(Tags.Activity, "onWaitUser, $variant")
            deviceBondViewModel.setBondStep(BondStep.WaitUser)
        }
    }

    private var cameraStreamingType = -1

    internal var cameraLensFacing = 1

    private val extendLauncher =
        registerForActivityResult(g.e_2(3)) {
            // Every return from the extend activity resets to idle, whatever the result code.
            pcExtendMonitorViewModel.setExtendState(ExtendIdle())
        }

    private val mirrorCallback = object : MirrorCallback {
        override fun onBindState(state: Boolean) {
            val tags = Tags.Activity
            d(tags, "onBindState, $state")
            // The field is copied to a local so the null check and the send both use the same
            // channel, even if the field is reassigned meanwhile. trySendBlocking blocks the
            // calling thread until the message is accepted or the channel is closed, and the
            // outcome is only logged, never retried.
            val channel = cChannel
            if (channel != null) {
                channel.trySendBlocking(HMsgBind(state, ServiceBindType.Mirror))
                    .onSuccess { d(tags, "cChannel send success") }
                    .onFailure { d(tags, it, "cChannel failure") }
                    .onClosed { d(tags, "cChannel closed") }
            } else {
                d(tags, "cChannel null")
            }
        }

        override fun onForegroundStatus(isForeground: Boolean) {
            d(Tags.Activity, "mirroring, $isForeground")
        }

        override fun onMirrorStatus(connectKey: ConnectKey, code: MirrorEvent) {
            d(Tags.Activity, "onMirrorStatus, $code")
            // lifecycleScope runs on the main dispatcher, so the event can be delivered from any
            // thread. The job is cancelled once the activity is destroyed.
            lifecycleScope.launch {
                mirroringViewModel.setMirrorEvent(code)
            }
        }
    }

    /**
     * The screen stays on only while this composable is in composition. Disposal, or a new view,
     * clears the flag on the old view.
     */
    @Composable
    fun KeepScreenOn() {
        val view = LocalView.current
        DisposableEffect(view) {
            view.keepScreenOn = true
            onDispose {
                view.keepScreenOn = false
            }
        }
    }

    companion object {
        private const val ACTION_SEND_LOG_FILE = "com.taldalio.pxigo.ACTION_SEND_LOG_FILE"

        const val ACTION_SHARE_SERVICE = "com.taldalio.pxigo.ACTION_SHARE_SERVICE"

        const val ACTION_STOP_CAMERA = "com.taldalio.pxigo.ACTION_STOP_CAMERA"

        private const val DEBUG_NOISY = false

        const val PERMISSION_REQUEST_NEARBY_WIFI_DEVICES = 7567

        // request code
        const val REQUEST_BIOMETRIC_CHECK_OPEN_FILE_PICK = 111
        /**
         * Request codes share one space. Each must stay unique so that results can be told apart.
         */
        const val REQUEST_BIOMETRIC_CHECK_OPEN_FILE_PICK_P = 1110
        const val REQUEST_BIOMETRIC_CHECK_OPEN_FILE_PICK_V = 1111
        const val REQUEST_BIOMETRIC_CHECK_OPEN_MEDIA_PICK_IMAGE = 222
        const val REQUEST_BIOMETRIC_CHECK_OPEN_MEDIA_PICK_VIDEO = 333
        const val REQUEST_BIOMETRIC_CHECK_SHARE_FILE_FROM_DOWNLOAD = 444
        const val REQUEST_BIOMETRIC_CHECK_SHARE_FILE_FROM_DRAG = 999
        const val REQUEST_BIOMETRIC_CHECK_SHARE_FROM_OUTSIDE_MULTIPLE = 777
        const val REQUEST_BIOMETRIC_CHECK_SHARE_FROM_OUTSIDE_SINGLE = 666
        const val REQUEST_BIOMETRIC_CHECK_UPLOAD_CLIPBOARD_TEXT = 555
        const val REQUEST_BIOMETRIC_CHECK_UPLOAD_DRAG_TEXT = 888
        const val REQUEST_CODE_PAIR_CONNECT_RESULT = 461
        private const val REQUEST_CODE_SEND_LOG_FILE = 463
        const val REQUEST_CREATE_CHOOSER = 7572
        const val REQUEST_CREATE_FILE = 7571
        const val REQUEST_OPEN_FILE_PICK = 7569
        const val REQUEST_OPEN_MEDIA_PICK = 7566
        const val REQUEST_SELECT_EXPORT_DIRECTORY = 7570

        /**
         * Held in the companion object, so every instance of this activity shares one value.
         */
        internal var uiKey: Long = 0L
    }

}
