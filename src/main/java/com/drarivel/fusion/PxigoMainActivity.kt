package com.drarivel.fusion

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.hardware.display.DisplayManager
import android.media.projection.MediaProjectionConfig
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.ResultReceiver
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.Display
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Toast
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.drarivel.core.CentralHost
import com.drarivel.core.PxigoService
import com.drarivel.core.PxigoServiceConnection
import com.drarivel.fusion.chromebook.ChromeBookExtendActivity
import com.drarivel.page.component.custom.split_mode_warning_info.SplitModeWarningInfo
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardOverviewViewModel
import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo
import com.taldalio.camera_streaming.AutoRotateToggleObserver
import com.taldalio.camera_streaming.CameraServiceHelper
import com.taldalio.camera_streaming.CameraViewModel
import com.taldalio.camera_streaming.DEFAULT_DEVICE_ORIENTATION
import com.taldalio.camera_streaming.DeviceOrientation
import com.taldalio.camera_streaming.DeviceOrientationInfo
import com.taldalio.camera_streaming.DeviceOrientationListener
import com.taldalio.camera_streaming.DeviceOrientationUnInit
import com.taldalio.camera_streaming.OrientationViewModel
import com.taldalio.camera_streaming.calcReportDeviceOrientation
import com.taldalio.camera_streaming.getDisplayResInfo
import com.taldalio.common.ConnectKey
import com.taldalio.common.DateFormats
import com.taldalio.common.Misc
import com.taldalio.common.Tags
import com.taldalio.common.adapterStateName
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.i
import com.taldalio.common.w
import com.taldalio.core.ActivityLifeCycleHelper
import com.taldalio.core.OnEnterForegroundListener
import com.taldalio.core.WifiStatusBroadcastReceiver
import com.taldalio.core.bluetooth.PairResponse
import com.taldalio.core.constant.Constants
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.DeviceInfoMarshal
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devstub.GoModuleInfo
import com.taldalio.devstub.GoModuleInfoNoData
import com.taldalio.display_mirror.DisplayLayout
import com.taldalio.display_mirror.MirrorCallback
import com.taldalio.display_mirror.MirrorEvent
import com.taldalio.display_mirror.MirrorEventConnectFail
import com.taldalio.display_mirror.MirrorHelper
import com.taldalio.display_mirror.MirroringViewModel
import com.taldalio.display_mirror.ResolutionSpecs
import com.taldalio.display_mirror.createVirtualMetrics
import com.taldalio.display_mirror.stopMirror
import com.taldalio.fshelper.FileTools
import com.taldalio.fshelper.SourceTaskType
import com.taldalio.fshelper.StorageHelper
import com.taldalio.fshelper.StorageTool
import com.taldalio.fshelper.TransferTaskHelper
import com.taldalio.fshelper.db.IFileRepo
import com.taldalio.fshelper.purgeDirectory
import com.taldalio.log_utils.LogServiceHelper
import com.taldalio.log_utils.LogTaskExtend
import com.taldalio.network.NetworkInformation
import com.taldalio.network.StartScreenMirrorFail
import com.taldalio.network.StartScreenMirrorOk
import com.taldalio.network.StartScreenMirrorResult
import com.taldalio.scanhelper.BondCallback
import com.taldalio.scanhelper.BondCondition
import com.taldalio.scanhelper.BondStep
import com.taldalio.scanhelper.DeviceBondHelper
import com.taldalio.scanhelper.DeviceBondViewModel
import com.taldalio.scanhelper.DeviceScanServiceHelper
import com.taldalio.scanhelper.PairStep
import com.taldalio.scanhelper.ParingVariant
import com.taldalio.scanhelper.ScanResultCallback
import com.taldalio.scanhelper.ScanStatus
import com.taldalio.scanhelper.ScanStatusIdle
import com.taldalio.scanhelper.ScanStatusReady
import com.taldalio.scanhelper.ScanStatusRunning
import com.taldalio.scanqr.ScanData
import com.taldalio.support.ServiceBindViewModel
import com.taldalio.support.extractParcelableExtra
import com.taldalio.support.startServiceIntent
import com.taldalio.tasks.pcExtendMonitor.Decoder
import com.taldalio.tasks.pcExtendMonitor.ExtendIdle
import com.taldalio.tasks.pcExtendMonitor.ExtendPreparing
import com.taldalio.tasks.pcExtendMonitor.ExtendStart
import com.taldalio.tasks.pcExtendMonitor.ExtendState
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorService
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorViewModel
import com.taldalio.upload.LogSender
import dagger.android.AndroidInjection
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.onClosed
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.util.Date
import java.util.UUID
import kotlin.math.sqrt

class PxigoMainActivity : ComponentActivity(), Decoder.DecoderEventListener {

    internal val projectionViewModel by viewModels<ProjectionViewModel> { ProjectionViewModel.Factory }

    internal val scope: CoroutineScope by lazy { lifecycleScope }

    // Back gesture stops any running scan and clears the extra device flag
    private val backInvokedCallback: OnBackInvokedCallback by lazy {
        OnBackInvokedCallback {
            d(Tags.Activity, "OnBackInvokedCallback, stopScan")
            // Empty strings fill the two remaining onScanAction arguments.
            onScanAction("com.taldalio.pxigo.action_stop_scan", "", "")
            preferenceUtility.extraDeviceFlag = false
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

    internal val clipboardOverviewViewModel by viewModel<ClipboardOverviewViewModel>()

    internal var mDecoder: Decoder? = null

    internal val mirroringViewModel by viewModels<MirroringViewModel>()

    // Launches the screen capture permission request.
    internal val requestProjection: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            requestProjectionResult(this, it)
        }

    internal var showSpeedUpMouseDialog by mutableStateOf(false)

    /**
     * Registered as a property initializer so the launcher exists before the activity is started.
     * The result goes to handleCalibrationResult.
     */
    internal val requestCalibration: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleCalibrationResult(this, it)
        }

    internal val requestScan: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            d(Tags.Activity, "scan request resume")
            handleScanResult(this, it)
        }

    // helpers
    internal var deviceScanServiceHelper: DeviceScanServiceHelper<PxigoMainActivity>? = null

    internal var deviceBondHelper: DeviceBondHelper<PxigoMainActivity>? = null

    internal lateinit var preferenceUtility: PreferenceUtility

    // service
    internal var pcExtendMonitorService: PcExtendMonitorService? = null

    internal var isBound = false

    internal var isServiceConnected = false

    internal var mirrorHelper: MirrorHelper<PxigoMainActivity>? = null

    /**
     * Zero means no camera session is active. Both stop paths reset it to zero.
     */
    internal var cameraSessionId = 0L

    internal val bindViewModel: ServiceBindViewModel<ServiceBindType> by viewModels {
        ServiceBindViewModel.getFactory<ServiceBindType>()
    }

    internal val deviceBondViewModel by viewModels<DeviceBondViewModel>()

    internal var serviceConnection: PxigoServiceConnection? = null

    // center host
    private var cChannel: SendChannel<HMsg>? = null

    private var cJob: Job? = null
    private var channelDeferred: CompletableDeferred<ProducerScope<HMsg>?>? = null

    internal var decoderStarted = false

    internal var isSurfaceReady = false

    internal var surface: Surface? = null

    /**
     * Holds the projection result intent between the projection and calibration callbacks.
     */
    var data: Intent? = null
        private set

    internal var autoRotateFlag = false

    private var bindFlag = false

    private var dualAppExit = false

    var extendAlreadyLaunch = false

    private var isSelectNotification = false

    internal var isShareIntent = false

    private var listener: DeviceOrientationListener? = null

    internal val bluetoothManager by lazy {
        getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }

    private val mWifiStatusBroadcastReceiver by lazy { WifiStatusBroadcastReceiver(WifiStateListener(this)) }

    private val btSwitchBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            when (intent?.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // get the current state of the adapter
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                    d(Tags.Activity, "adapter state: ${adapterStateName(state)}")
                    when (state) {
                        BluetoothAdapter.STATE_TURNING_OFF -> {
                            Timber.d("current state = ${deviceBondViewModel.pairStep.value}")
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
                    // On a Chromebook, extend runs in its own activity. Elsewhere the monitor
                    // service is bound and the state moves to preparing until further updates
                    // arrive.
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
    internal val cameraViewModel by viewModels<CameraViewModel>()
    internal val orientationViewModel by viewModels<OrientationViewModel>()
    private var autoRotateToggleObserver: AutoRotateToggleObserver? = null

    // for orientation update
    internal var tempOrientation: DeviceOrientationInfo = DeviceOrientationUnInit
    /**
     * -1 means no rotation has been reported yet.
     */
    internal var reportedRotation = -1

    /**
     * The tablet check runs once, on first access, and the result is kept for the activity's
     * lifetime.
     */
    internal val isTabletDeviceFlag by lazy {
        isTabletDevice(this)
    }

    /**
     * Keeps the latest reading in tempOrientation even when nothing is reported. Tablets are
     * treated as auto-rotate whatever autoRotateFlag says. Otherwise DEFAULT_DEVICE_ORIENTATION is
     * reported.
     */
    private val uiOrientationObserver = Observer<DeviceOrientationInfo> { orientation ->
        tempOrientation = orientation
        val autoRotate = autoRotateFlag || isTabletDeviceFlag
        val reportOrientation = if (autoRotate) calcReportDeviceOrientation(orientation) else DEFAULT_DEVICE_ORIENTATION
        // Readings are compared by rotation only, so a reading with the same rotation but other
        // changed fields is dropped and never reaches orientationViewModel.
        if (reportedRotation == reportOrientation.rotation) {
            return@Observer
        }
        reportedRotation = reportOrientation.rotation
        if (autoRotateFlag) {
            Tags.Activity.d("auto rotate is on")
        } else {
            Tags.Activity.d("auto rotate is off")
        }
        orientationViewModel.setUiOrientation(reportOrientation)
    }

    internal val pcExtendMonitorViewModel by viewModels<PcExtendMonitorViewModel>()

    internal var pcExtendServiceConnection: ServiceConnection = PcExtendServiceConnection(this)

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
            d(Tags.Activity, "scan result($this): $result, ${this@PxigoMainActivity}")
            handleScanResult(result)
        }

        override fun onStatus(status: ScanStatus) {
            d(Tags.Activity, "scan status($this): $status, ${this@PxigoMainActivity}")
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
                createNotification(),
                Constants.NOTIFICATION_ID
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
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            extendLauncher(it)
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
                handleMirrorStatus(code)
            }
        }
    }

    @Composable
    fun Content(uiKey: Long) {
        key(uiKey) {
            MainActivityContent(this)()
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

    @Composable
    fun PcExtendMonitorScreen(
        state: ExtendState?,
        onClose: () -> Unit,
        onSurfaceReady: (Surface) -> Unit,
        onSurfaceDestroy: (Surface) -> Unit
    ) {
        KeepScreenOn()
        val activity = LocalContext.current as? Activity
        // When the screen is disposed, system window insets and bars are restored for the rest of
        // the activity.
        DisposableEffect(Unit) {
            onDispose {
                activity?.let { WindowCompat.setDecorFitsSystemWindows(it.window, true) }
                showSystemBars()
            }
        }
        // This runs on every recomposition, so edge-to-edge layout and hidden bars are applied
        // again each time. The effect above undoes them once, when the screen leaves composition.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        hideSystemBars()
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black, RectangleShape)
                // Swallows touches so they don't reach the content underneath
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { }
        ) {
            AndroidView(
                factory = { context ->
                    SurfaceView(context).apply {
                        // Surface lifetime is passed straight to the caller. Size and format
                        // changes are ignored.
                        holder.addCallback(object : SurfaceHolder.Callback {
                            override fun surfaceCreated(holder: SurfaceHolder) {
                                onSurfaceReady(holder.surface)
                            }

                            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                            }

                            override fun surfaceDestroyed(holder: SurfaceHolder) {
                                onSurfaceDestroy(holder.surface)
                            }
                        })
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = { }
            )
            // A loading image is shown only in ExtendPreparing and the close button only in
            // ExtendStart. A null state or any other state shows just the surface.
            if (state is ExtendPreparing) {
                Image(
                    painter = painterResource(R.drawable.loading),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(60.dp)
                )
            } else if (state is ExtendStart) {
                IconButton(
                    onClick = { onClose() },
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(16.dp)
                        .size(36.dp)
                        .background(Color.White.copy(alpha = 0.6f), CircleShape)
                ) {
                    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                }
            }
        }
    }

    // ---- lifecycle

    @SuppressLint("MissingInflatedId", "AutoboxingStateCreation", "UnrememberedMutableState")
    override fun onCreate(savedInstanceState: Bundle?) {
        if (DualModeDetector.isDualAppEnvironment(this)) {
            Toast.makeText(this, R.string.DiagDualApp, Toast.LENGTH_LONG).show()
            finishAffinity()
            dualAppExit = true
            super.onCreate(savedInstanceState)
            return
        }

        uiStateModel = (application as PxigoApplication).uiStateModel
        preferenceUtility = PreferenceUtility(application)

        runBlocking {
            uiStateModel.init(
                applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager,
                bluetoothManager
            )
        }

        // uiKey lives in the companion object, so it keeps counting across activity instances.
        // Each onCreate passes a new value to Content.
        uiKey++
        mWifiStatusBroadcastReceiver.register(this)
        enableEdgeToEdge()

        window.isStatusBarContrastEnforced = true

        setContent {
            CompatibleTheme {
                Content(uiKey)
            }
        }

        d(Tags.Activity, "pre onCreate, " + intent.action)
        // The share and notification flags are read from the launching intent before
        // super.onCreate.
        isShareIntent = intent.action == Intent.ACTION_SEND ||
                intent.action == Intent.ACTION_SEND_MULTIPLE
        isSelectNotification = intent.action == "SELECT_NOTIFICATION"

        super.onCreate(savedInstanceState)

        d(Tags.Activity, "onCreate, $this")
        val pxigoApplication = application as PxigoApplication
        AndroidInjection.inject(this)
        pxigoApplication.loadPreferenceObserver()
        ActivityLifeCycleHelper.init(application).apply {
            setOnEnterForegroundListener(object : OnEnterForegroundListener {
                override fun onEnterForeground() {
                    val topActivity =
                        ActivityLifeCycleHelper.instance?.topActivity
                    d(Tags.Activity, "topActivity = $topActivity")

                    // A return to the foreground that lands on ShareIntentHandleActivity skips all
                    // resume handling, and the pause flag is left untouched.
                    if (topActivity is ShareIntentHandleActivity) return

                    d(Tags.Activity, "onEnterForeground")
                    val isExtendPause =
                        preferenceUtility.extendPause
                    d(Tags.Activity, "isExtendPause = $isExtendPause")

                    val sessionUuid = preferenceUtility.extendSessionUuid

                    // A paused extend session with a real session id is resumed shortly after returning
                    if (isExtendPause && sessionUuid != UUID(0L, 0L)) {
                        // The resume request goes to PxigoService after a 1000 ms delay on the
                        // main looper, not immediately.
                        Handler(Looper.getMainLooper()).postDelayed({
                            val intent =
                                Intent(
                                    this@PxigoMainActivity,
                                    PxigoService::class.java
                                ).apply {
                                    action = "com.taldalio.pxigo.action_resume_extend"
                                }
                            this@PxigoMainActivity.startService(intent)
                            extendAlreadyLaunch = true

                            d(Tags.Activity, "launch extend here")
                        }, 1000)
                    } else {
                        // Without a resumable session, the pause flag and the stop-command tracker
                        // are both reset, so a stale stop is not honoured later.
                        preferenceUtility.extendPause = false
                        CentralHost.ReceiveServerStopTracker.stopCommandReceived = false
                        d(Tags.Activity, "not launch extend here")
                    }
                }
            })
        }

        bindFlag = true

        handleSendLogIntent(intent)
        handleMirrorIntent(intent)
        handleScanIntent(intent)
        handleReceiveIntent(intent)

        cChannel = runBlocking {
            loadControlLoop()
        }

        val notification: Notification = createNotification()
        // The mirror helper and the scan helper are both given notification id 2659.
        mirrorHelper =
            MirrorHelper(this, notification, Constants.NOTIFICATION_ID, mirrorCallback)
        mirrorHelper?.onCreate()

        val scanNotification: Notification = createNotification()
        // The lambda reads isSelectNotification each time the helper calls it, not once at
        // construction.
        deviceScanServiceHelper =
            DeviceScanServiceHelper(
                this,
                Constants.NOTIFICATION_ID,
                scanNotification,
                { isSelectNotification },
                scanResultCallback
            )
        deviceScanServiceHelper?.onCreate()

        deviceBondHelper =
            DeviceBondHelper(this, bondCallback)
        deviceBondHelper?.onCreate()

        // This receiver stays registered for the whole life of the activity and is unregistered
        // only in onDestroy.
        registerReceiver(btSwitchBroadcastReceiver,
            IntentFilter().apply {
                addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            })
        bindViewModel.reset()
        (application as PxigoApplication).extendViewModel.value = pcExtendMonitorViewModel
    }

    override fun onStart() {
        super.onStart()
        d(Tags.Activity, "onStart, $this")
        bindMainService()

        // Store the previous orientation
        previousOrientation = requestedOrientation

        // Check if the device is not a tablet and lock it to portrait mode if needed
        if (!isTabletDevice(this)) {
            Timber.d("Not a tablet, locking to portrait")
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            Timber.d("Is a tablet, no orientation lock applied")
        }

        lifecycleScope.launch(Dispatchers.Default) {
            val status = checkMirrorStatus()
            d(Tags.Activity, "start check mirror, $status")
            mirroringViewModel.setStatus(status)
        }

        if (preferenceUtility.permissionFlowCheck) {
            listener = DeviceOrientationListener(this).also {
                it.observe(this, uiOrientationObserver)
            }
            autoRotateToggleObserver = AutoRotateToggleObserver(
                Handler(mainLooper),
                this
            ) { isAutoRotate ->
                Timber.d("AutoRotate Enabled: $isAutoRotate")
                // Callbacks that repeat the current state are ignored, so orientation, listener,
                // preference and broadcast change only on a real toggle.
                if (isAutoRotate != autoRotateFlag) {
                    if (isAutoRotate) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                        listener?.observe(this, uiOrientationObserver)
                    } else {
                        requestedOrientation = previousOrientation
                        listener?.removeObserver(uiOrientationObserver)
                    }

                    autoRotateFlag = isAutoRotate

                    getSharedPreferences("preference_key", MODE_PRIVATE).edit()
                        .putBoolean("autoRotateFlag", isAutoRotate).apply()

                    // The broadcast action and its boolean extra key are both this class's name;
                    // receivers must use that exact string for both.
                    val intent = Intent(this::class.java.name)
                    intent.putExtra(this::class.java.name, isAutoRotate)
                    sendBroadcast(intent)
                }
            }
            autoRotateToggleObserver?.registerObserver()
            // Seeded after registering so the first callback is compared against the real setting
            // and only acts on an actual change.
            autoRotateFlag = AutoRotateToggleObserver.isAutoRotateEnabled(this)
        }
    }

    override fun onResume() {
        super.onResume()
        d(Tags.Activity, "onResume, $this")
        i(Tags.Activity, "isCameraPause = ${isCameraPaused()}")

        // only handle on Android 13 or above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                backInvokedCallback
            )
        }

        // update the existing file list after entering the app
        scope.launch(Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, _ -> }) {
            // Passing its own SupervisorJob detaches this coroutine from the job of scope, and the
            // empty handler swallows any failure so a failed scan cannot crash the activity.
            fileDb.updateFolderFileListEx(StorageTool.downloadDir(this@PxigoMainActivity))
        }

        TestCompanionObject.inBackground.value = false
        // bluetooth state might have changed, update UI if needed...
        uiStateModel.updateIsBluetoothEnabled(
            getSystemService(
                BluetoothManager::class.java
            )?.adapter?.isEnabled ?: false
        )
        handleMultiWindowModeChange(this.isInAnyFloatingMode())
        checkCameraResume(cameraViewModel.moduleInfo.value)

        val filter = IntentFilter().apply {
            addAction("com.taldalio.pxigo.ACTION_START_EXTEND_ACTIVITY")
            addAction("com.taldalio.tasks.pcExtendMonitor.ACTION_STOP_EXTEND")
        }

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        registerReceiver(startExtendBroadcastReceiver, filter, RECEIVER_NOT_EXPORTED)
    }

    override fun onPause() {
        super.onPause()
        d(Tags.Activity, "onPause, $this")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.unregisterOnBackInvokedCallback(backInvokedCallback)
        }

        unregisterReceiver(startExtendBroadcastReceiver)
    }

    override fun onStop() {
        super.onStop()
        d(Tags.Activity, "onStop, $this")
        // Cleared before unbinding so a second onStop finds null and never unbinds the same
        // connection twice.
        serviceConnection?.let {
            serviceConnection = null
            unbindService(it)
        }
        listener?.let {
            listener = null
            it.removeObserver(uiOrientationObserver)
        }
        autoRotateToggleObserver?.let {
            autoRotateToggleObserver = null
            it.unregisterObserver()
        }
        TestCompanionObject.inBackground.value = true

        updatePendingIntent(this, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        d(Tags.Activity, "onDestroy $this")
        if (dualAppExit) return

        // Each field is nulled before its cleanup call, so a repeated onDestroy path cannot
        // release the same object twice.
        listener?.let {
            listener = null
            it.removeObserver(uiOrientationObserver)
        }

        autoRotateToggleObserver?.let {
            autoRotateToggleObserver = null
            it.unregisterObserver()
        }

        mWifiStatusBroadcastReceiver.unregister(this)

        deviceBondHelper?.let {
            deviceBondHelper = null
            it.onDestroy()
        }
        channelDeferred?.let {
            channelDeferred = null
            it.complete(null)
        }
        cChannel?.let {
            cChannel = null
            it.close(null)
        }
        cJob?.let {
            cJob = null
            it.cancel(null)
        }
        mirrorHelper?.let {
            mirrorHelper = null
            it.onDestroy()
        }
        deviceScanServiceHelper?.let {
            deviceScanServiceHelper = null
            it.onDestroy()
        }
        unregisterReceiver(btSwitchBroadcastReceiver)
        // Puts back the orientation held in previousOrientation before the activity goes away.
        requestedOrientation = previousOrientation
        pcExtendMonitorViewModel.setExtendState(ExtendIdle())

        if (isBound) {
            pcExtendMonitorService?.stopReceiving()
            unbindService(pcExtendServiceConnection)
            isBound = false
        }

        mDecoder?.stopDecoder()
        sendBroadcast(Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND"))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        d(Tags.Activity, "onNewIntent, ${intent.action}, $this")
        // Replacing the stored intent means later getIntent() calls see this intent, not the one
        // that first created the activity.
        setIntent(intent)

        // A paused camera is stopped for any new intent except ACTION_MAIN, before the intent
        // handlers run.
        if (isCameraPaused() && intent.action != Intent.ACTION_MAIN) {
            stopCamera()
        }

        handleSendLogIntent(intent)
        handleMirrorIntent(intent)
        handleScanIntent(intent)
        handleCameraIntent(intent)
        handleReceiveIntent(intent)
    }

    @Deprecated("Deprecated in Java")
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        d(Tags.Activity, "onBackPressed")

        // When a share chooser has been started, the temporary "share-temp" cache directory is
        // purged off the main thread, and the flag is cleared only after the purge.
        if (ChooserResultReceiver.startChooser) {
            scope.launch(Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, _ -> }) {
                StorageHelper.cacheDir(applicationContext).toPath().resolve("share-temp").purgeDirectory()
                ChooserResultReceiver.startChooser = false
            }
        }

        Timber.d("stopScan")
        // Scanning is stopped and the extra-device flag is cleared only below API 33.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            onScanAction("com.taldalio.pxigo.action_stop_scan", "", "")
            preferenceUtility.extraDeviceFlag = false
        }

        pcExtendMonitorViewModel.setExtendState(ExtendIdle())

        // Unbind only while bound, and clear isBound straight away. onDestroy runs the same
        // teardown, and unbindService throws IllegalArgumentException for a connection that is no
        // longer bound.
        if (isBound) {
            pcExtendMonitorService?.stopReceiving()
            unbindService(pcExtendServiceConnection)
            isBound = false
        }

        mDecoder?.stopDecoder()
        // The manual-stop broadcast is sent on every back press and every destroy, whether or not
        // an extend session was running.
        sendBroadcast(Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND"))

        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("requestCode = $requestCode")
        // Request codes 7566 and 7569 share one handler, and any code not listed here is ignored.
        when (requestCode) {
            REQUEST_BIOMETRIC_CHECK_OPEN_FILE_PICK -> onBiometricCheckOpenFilePick(resultCode, data)
            REQUEST_BIOMETRIC_CHECK_OPEN_MEDIA_PICK_IMAGE -> onBiometricCheckOpenMediaPickImage(resultCode, data)
            REQUEST_BIOMETRIC_CHECK_OPEN_MEDIA_PICK_VIDEO -> onBiometricCheckOpenMediaPickVideo(resultCode, data)
            REQUEST_BIOMETRIC_CHECK_SHARE_FILE_FROM_DOWNLOAD -> onBiometricCheckShareFileFromDownload(resultCode, data)
            REQUEST_BIOMETRIC_CHECK_UPLOAD_CLIPBOARD_TEXT -> onBiometricCheckUploadClipboardText(resultCode, data)
            REQUEST_BIOMETRIC_CHECK_SHARE_FROM_OUTSIDE_SINGLE -> onBiometricCheckShareFromOutsideSingle(resultCode, data)
            REQUEST_BIOMETRIC_CHECK_SHARE_FROM_OUTSIDE_MULTIPLE -> onBiometricCheckShareFromOutsideMultiple(resultCode, data)
            REQUEST_BIOMETRIC_CHECK_UPLOAD_DRAG_TEXT -> onBiometricCheckUploadDragText(resultCode, data)
            REQUEST_BIOMETRIC_CHECK_SHARE_FILE_FROM_DRAG -> onBiometricCheckShareFileFromDrag(resultCode, data)
            REQUEST_BIOMETRIC_CHECK_OPEN_FILE_PICK_P -> onBiometricCheckOpenFilePickP(resultCode, data)
            REQUEST_BIOMETRIC_CHECK_OPEN_FILE_PICK_V -> onBiometricCheckOpenFilePickV(resultCode, data)
            REQUEST_OPEN_MEDIA_PICK, REQUEST_OPEN_FILE_PICK -> onOpenMediaPickOrOpenFilePick(resultCode, data)
            REQUEST_SELECT_EXPORT_DIRECTORY -> onSelectExportDirectory(resultCode, data)
            REQUEST_CREATE_FILE -> onCreateFile(resultCode, data)
            REQUEST_CREATE_CHOOSER -> {
                // Clear the chooser flag as soon as its result arrives, so a later back press does
                // not purge the shared files.
                ChooserResultReceiver.startChooser = false
                onRequestCreateChooser(resultCode, data)
            }

            else -> return
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for request code 7567 are forwarded to the nearby Wi-Fi handler.
        if (requestCode == PERMISSION_REQUEST_NEARBY_WIFI_DEVICES) {
            onRequestNearbyWifiDevices(permissions, grantResults)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        d(Tags.Activity, "onRestoreInstanceState")

        // With no connected devices, camera state is reset to the same defaults as the field
        // initializers and the saved bundle is cleared; otherwise the values written in
        // onSaveInstanceState are restored.
        if (uiStateModel.uiState.value.connectDeviceList.size == 0) {
            cameraSessionId = 0L
            cameraStreamingType = -1
            cameraLensFacing = 1
            cameraViewModel.clearModuleInfo()
            cameraViewModel.setNetworkInformation(null)
            updatePendingIntent(this@PxigoMainActivity, false)
            savedInstanceState.clear()
        } else {
            // These keys and defaults must match the ones written in onSaveInstanceState.
            cameraSessionId = savedInstanceState.getLong("camera_session_id", 0)
            cameraStreamingType = savedInstanceState.getInt("camera_streaming_type", -1)
            cameraLensFacing = savedInstanceState.getInt("camera_lens_facing", 1)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        d(Tags.Activity, "onSaveInstanceState")
        outState.putLong("camera_session_id", cameraSessionId)
        outState.putInt("camera_streaming_type", cameraStreamingType)
        outState.putInt("camera_lens_facing", cameraLensFacing)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        Timber.d("onWindowFocusChanged" + " " + "hasFocus: $hasFocus, pauseFlag = ${TestCompanionObject.pauseFlag.value}")
        CentralHost.AppFocusTracker.inFocus = hasFocus

        // The pause flag is cleared only when focus returns while in multi-window mode.
        if (TestCompanionObject.pauseFlag.value == true && hasFocus && isInMultiWindowMode) {
            TestCompanionObject.pauseFlag.value = false
        }
    }

    override fun onSpsPpsStart() {
        pcExtendMonitorViewModel.setExtendState(ExtendStart())
    }

    // ---- control loop

    /**
     * Suspends until the collector completes the deferred with the producer scope of the control
     * channel. The SupervisorJob in the launch context becomes the parent, so this job is not
     * cancelled with lifecycleScope; cJob holds its handle.
     */
    private suspend fun loadControlLoop(): SendChannel<HMsg>? {
        val channel = channelFlow<HMsg> { produceControlMessages(this) }
        val deferred = CompletableDeferred<ProducerScope<HMsg>?>()
        channelDeferred = deferred
        cJob = lifecycleScope.launch(
            Dispatchers.Default + SupervisorJob()
        ) {
            collectControlMessages(this, channel, this@PxigoMainActivity, deferred)
        }

        val controlChannel = deferred.await()
        d(Tags.Activity, "control flow loading, $this")
        return controlChannel
    }

    internal fun initUiState() {
        logControlFlowStart()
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
            cChannel?.trySend(HMsgBind(bound, ServiceBindType.Main))
        }.let {
            serviceConnection = it
            bindService(
                Intent(this@PxigoMainActivity, PxigoService::class.java),
                it,
                BIND_AUTO_CREATE,
            )
        }
    }

    internal fun updateBind(type: ServiceBindType, bind: Boolean) {
        Tags.Activity.d("update bind: $type, $bind, $this")
        if (bind) {
            bindViewModel.loadBind(type)
        } else {
            bindViewModel.unloadBind(type)
        }
    }

    // ---- service queries

    /**
     * Sends a connectivity query to PxigoService and suspends until the service calls back through
     * the ResultReceiver. There is no timeout here, so the caller waits as long as no reply
     * arrives.
     */
    internal suspend fun checkConnectivity(): Boolean =
        withContext(Dispatchers.Default) {
            val result = CompletableDeferred<Boolean>()
            // Replies arrive on the main thread even though the coroutine runs on Default.
            // CompletableDeferred accepts completion from any thread.
            val resultReceiver = ConnectivityResultReceiver(result, Handler(mainLooper))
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

    internal fun checkConnectivityBeforeLaunchMirrorService(data: Intent?) {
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
                    notifyBtNotConnect()
                }
            }
        } else {
            if (!nwHasCap) {
                scope.launch(Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, _ -> }) {
                    withContext(Dispatchers.Main) {
                        notificationProxy.sendNotification(NotificationMessage.NetworkNotConnect)
                    }
                }
            } else {
                // Reached only when both btConnectivity and isReachable came back true; a missing
                // key counts as false.
                data?.let { launchMirrorService(it) }
            }
        }
    }

    /**
     * Same request/reply pattern as checkConnectivity, with no origin payload. It uses
     * startService and the EXTRA_KEY_BUNDLE key.
     */
    private suspend fun checkMirrorStatus(): Boolean {
        val result = CompletableDeferred<Boolean>()
        val resultReceiver = MirrorStatusResultReceiver(result, Handler(mainLooper))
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

    // ---- multi-window

    @SuppressLint("ObsoleteSdkInt")
    private fun checkMultiWindowModeOnResume() {
        // Runs the current multi-window state through the same handler used for mode changes.
        handleMultiWindowModeChange(isInMultiWindowMode)
    }

    private fun handleMultiWindowModeChange(isInMultiWindowMode: Boolean) {
        // Repeated reports of the same mode are ignored, so the warning is sent once per change.
        // The first call always proceeds because the stored value starts as null.
        if (lastMultiWindowMode == isInMultiWindowMode) {
            return
        }
        lastMultiWindowMode = isInMultiWindowMode

        if (isInMultiWindowMode) {
            d(Tags.Activity, "Entered split-screen mode")
            // The SupervisorJob and handler in this context make a failure in the notification or
            // state update get logged here rather than propagated.
            scope.launch(Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
                e(Tags.Activity, throwable.toString())
            }) {
                notificationProxy.sendNotification(NotificationMessage.SplitModeWarning)
                CentralHost.AppStateTracker.inSplitMode = true
            }
        } else {
            d(Tags.Activity, "Exited split-screen mode (back to full screen)")
            // Leaving split screen hides the warning dialog by posting a non-shown info with an
            // empty message.
            TestCompanionObject.showSplitModeWarningDialog.value = SplitModeWarningInfo(false, "")
            CentralHost.AppStateTracker.inSplitMode = false
        }
    }

    private fun Activity.isInAnyFloatingMode(): Boolean {
        if (isInMultiWindowMode) return true

        // isInMultiWindowMode is not enough, floating window is not considerd.
        val appWindowBounds = getSystemService(WindowManager::class.java)!!
            .currentWindowMetrics
            .bounds
        d(Tags.Activity, "app window: w = ${appWindowBounds.width()}, h = ${appWindowBounds.height()}")
        val displayManager = getSystemService(DisplayManager::class.java)
        // Without a default display this reports not floating, unless multi-window mode already
        // returned true.
        val display = displayManager?.getDisplay(Display.DEFAULT_DISPLAY) ?: return false

        val realMetrics =
            DisplayMetrics().also { display.getRealMetrics(it) }
        val displayWidth = realMetrics.widthPixels
        val displayHeight = realMetrics.heightPixels
        d(Tags.Activity, "whole screen: w = $displayWidth, h = $displayHeight")

        val metrics = resources.displayMetrics
        val w = metrics.widthPixels
        val h = metrics.heightPixels
        // Floating is judged by area against resources.displayMetrics, not the real metrics that
        // are only logged above.
        val ratio = (appWindowBounds.width() * appWindowBounds.height()).toFloat() / (w * h)

        return ratio < 0.9f
    }

    @SuppressLint("WrongConstant")
    private fun hideSystemBars() {
        WindowInsetsControllerCompat(window, window.decorView).apply {
            hide(WindowInsets.Type.systemBars())
            // Hidden bars come back temporarily when the user swipes from the edge.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    @SuppressLint("WrongConstant")
    private fun showSystemBars() {
        WindowInsetsControllerCompat(window, window.decorView).show(WindowInsets.Type.systemBars())
    }

    /**
     * Returns `true` if the device appears to be a tablet based on screen size and pixel density.
     *
     * Defines a tablet as a device with a diagonal screen size greater than or equal to 8.2 inches.
     * A fallback DPI is used when the reported DPI is outside the expected range.
     *
     * @param context context used to access DisplayMetrics
     * @param minInches minimum inch size to be considered a tablet (default is 8.2")
     * @param fallbackDpi value to use if DPI is out of expected range (default is 420.0)
     * @return true if device is likely a tablet, false otherwise
     */
    @Suppress("SameParameterValue")
    fun isTabletDevice(
        context: Context,
        minInches: Double = 8.2,
        fallbackDpi: Float = 420f,
    ): Boolean {
        val dm = context.getSystemService(DisplayManager::class.java)
        // Without a default display the device is never treated as a tablet.
        val display = dm?.getDisplay(Display.DEFAULT_DISPLAY) ?: return false

        // get whole screen pixel
        val metrics = DisplayMetrics().also {
            display.getRealMetrics(it)
        }

        val widthPixels = metrics.widthPixels
        val heightPixels = metrics.heightPixels

        // A DPI outside 100..700 is replaced by the fallback.
        val xdpi = if (metrics.xdpi in 100f..700f) metrics.xdpi else fallbackDpi
        val ydpi = if (metrics.ydpi in 100f..700f) metrics.ydpi else fallbackDpi

        val widthInches = widthPixels.toFloat() / xdpi
        val heightInches = heightPixels.toFloat() / ydpi

        d(
            Tags.Activity, "widthPixels = $widthPixels, heightPixels = $heightPixels\n" +
                    "xdpi = $xdpi, ydpi = $ydpi\n" +
                    "widthInches = $widthInches, heightInches = $heightInches"
        )
        val diagonalInches = sqrt(heightInches * heightInches + widthInches * widthInches)
        d(Tags.Activity, "diagonalInches = $diagonalInches")
        return diagonalInches >= minInches
    }

    fun isChromebook(context: Context): Boolean {
        val hasSystemFeature = context.packageManager.hasSystemFeature("android.hardware.type.pc")
        val isArc = Build.DEVICE.contains("cheets", ignoreCase = true) ||
            runCatching {
                Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
                    .invoke(null, "ro.boot.container")
            }.getOrNull() == "arc"
        Timber.d("isPc: $hasSystemFeature, isArc: $isArc")
        // Both the PC feature and an ARC sign are required. Either the device name or the
        // container property counts as the ARC sign.
        return hasSystemFeature && isArc
    }

    // ---- intents

    // other intent
    private fun handleCameraIntent(intent: Intent) {
        when (intent.action) {
            "com.taldalio.pxigo.ACTION_STOP_CAMERA" -> stopCamera()
        }
    }

    private fun handleMirrorIntent(intent: Intent) {
        when (intent.action) {
            "com.taldalio.pxigo.action_mirror_status" -> {
                d(Tags.Activity, "handle mirror intent, ACTION_MIRROR_STATUS")
                intent.getBundleExtra("com.taldalio.pxigo.extra_key_bundle")?.let { bundle ->
                    bundle.extractParcelableExtra(BUNDLE_KEY_MIRROR_EVENT, MirrorEvent::class.java)?.let { event ->
                        bundle.extractParcelableExtra("com.taldalio.common.CONNECT_KEY", ConnectKey::class.java)
                            ?.let { connectKey ->
                                mirrorCallback.onMirrorStatus(connectKey, event)
                            }
                    }
                }
            }
        }
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    private fun handleScanIntent(intent: Intent) {
        when (intent.action) {
            "com.taldalio.pxigo.action_connect_result" -> {
                val bundle = intent.getBundleExtra("com.taldalio.pxigo.extra_key_bundle") ?: run {
                    d(Tags.Activity, "missing connect result bundle")
                    return
                }
                // A connect-result bundle must carry a PairResponse; without one this line throws.
                when (bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_CONNECT_RESULT", PairResponse::class.java)!!) {
                    PairResponse.Ok -> {
                        bundle.extractParcelableExtra("com.taldalio.pxigo.BUNDLE_KEY_DEVICE_INFO", DeviceInfoMarshal::class.java)
                            ?.let {
                                d(Tags.Activity, "connect result: $it")
                                deviceBondViewModel.setPairStep(PairStep.Idle)
                                stopDeviceScanServiceHelper()
                                // Closes the activity that was started with request code 461.
                                finishActivity(REQUEST_CODE_PAIR_CONNECT_RESULT)
                            } ?: run {
                            e(Tags.Activity, "missing device info marshal")
                            return
                        }
                    }
                    PairResponse.Fail -> {
                        d(Tags.Activity, "connect result: fail!")
                        // A failed connect restarts the scan with the stored QR info. Without QR
                        // info nothing is retried.
                        val qrInfo = deviceBondViewModel.qrInfo.value ?: return
                        deviceScanServiceHelper?.scan(qrInfo.uuid, qrInfo.deviceName)
                    }
                    PairResponse.Cancel -> {
                        stopDeviceScanServiceHelper()
                    }
                }
            }
        }
    }

    private fun handleSendLogIntent(intent: Intent) {
        if (intent.action == "com.taldalio.pxigo.ACTION_SEND_LOG_FILE") {
            d(Tags.Activity, "ACTION_SEND_LOG_FILE")
            // Without extractable log data, an attach-error notification is sent and nothing is
            // uploaded.
            val data = LogServiceHelper.extractSendLogIntent(intent) ?: run {
                lifecycleScope.launch(Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
                    e(Tags.Activity, throwable.toString())
                }) {
                    notificationProxy.sendNotification(NotificationMessage.AttachErr)
                }
                return
            }
            d(Tags.Activity, "log sender: ${LogSender.getSenderName(this)}")
            LogSender.create(this@PxigoMainActivity, LogSender.getSenderName(this))
                ?.let {
                    lifecycleScope.launch {
                        sendLogIntent(this, it, data)
                    }
                }
        }
    }

    // ---- scan and bond

    @SuppressLint("MissingPermission")
    private fun handleScanResult(scanResult: ScanResult) {
        d(Tags.Activity, "handle scan result, $this")
        deviceBondViewModel.apply {
            // Old QR info is cleared before the new scan result is stored.
            clearQrInfo()
            setResult(scanResult)
        }
        // trySendBlocking blocks the calling thread until the channel accepts the message.
        cChannel?.let {
            it.trySendBlocking(HMsgBondDevice(scanResult))
        } ?: run {
            e(Tags.Activity, "channel null, $this")
        }
    }

    private fun handleScanError(errorCode: Int) {
        d(Tags.Activity, "scan error($this): ${Misc.scanCallbackErrorCodeToString(errorCode)}")
        stopDeviceScanServiceHelper()
        deviceBondViewModel.setScanError(errorCode)
    }

    private fun handleScanInterrupt() {
        d(Tags.Activity, "handle scan interrupt")
        stopDeviceScanServiceHelper()
    }

    internal fun stopDeviceScanServiceHelper() {
        // With no helper this only logs a warning, so calling it twice or before setup does not
        // throw.
        deviceScanServiceHelper
            ?.stop()
            ?: Tags.Activity.w("scan service helper null")
    }

    @SuppressLint("MissingPermission")
    private fun beginBond(scanResult: ScanResult) {
        // The SupervisorJob in the context replaces the lifecycle job as parent, so this work is
        // not cancelled with lifecycleScope.
        lifecycleScope.launch(Dispatchers.Default + SupervisorJob()) {
            insertDeviceAndStartBond(scanResult)
        }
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
            handleBondConditionResult(scanResult, condition, bundleExtra)
        }
    }

    internal fun onScanAction(action: String, uuid: String, deviceName: String) {
        d(Tags.Activity, "onScanAction, $action")
        // scanAction is cancelled with the activity's lifecycle.
        lifecycleScope.launch {
            handleScanAction(action, uuid, deviceName)
        }
    }

    internal fun setPairStep(step: PairStep, source: String) {
        d(Tags.Activity, "set pair step: $step ($source)")
        val isBtEnabled = uiStateModel.uiState.value.isBluetoothEnabled
        // With Bluetooth off the step is always forced to Idle, whatever was requested.
        if (isBtEnabled) {
            deviceBondViewModel.setPairStep(step)
        } else {
            d(Tags.Activity, "bt disable")
            deviceBondViewModel.setPairStep(PairStep.Idle)
        }
    }

    // ---- camera

    /**
     * Zero means no paused camera session; any other value marks the camera as paused.
     */
    private fun isCameraPaused() = cameraSessionId != 0L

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
     * Request code 0 is shared by the service PendingIntents, which are told apart by action.
     * FLAG_UPDATE_CURRENT replaces extras on an existing match, and FLAG_MUTABLE lets the sender
     * fill in more.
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

    fun onCameraStreamingFunction(lensFacing: Int, streamingType: Int) {
        i(
            Tags.Activity,
            "onCameraStreamingFunction, $lensFacing, $streamingType"
        )

        // Wall-clock milliseconds give each call a new session id. The type and lens fields are
        // set before streaming starts.
        cameraSessionId = Date().time
        cameraStreamingType = streamingType
        this.cameraLensFacing = lensFacing

        startCameraStreaming(
            lensFacing = lensFacing,
            streamingType = streamingType,
            sessionId = cameraSessionId,
            checkCameraProcessKey = null
        )
    }

    private fun startCameraStreaming(lensFacing: Int, streamingType: Int, sessionId: Long, checkCameraProcessKey: GoModuleInfo?) {
        Tags.Activity.d("startCameraStreaming")
        cameraViewModel.setResInfo(getDisplayResInfo())
        // An unknown streamingType stops here, before any service intent is sent. The resolution
        // info set above stays applied.
        com.taldalio.camera_streaming.StreamingType.parse(streamingType)?.let { cameraViewModel.setStreamingType(it) } ?: return
        cameraViewModel.setLensFacing(lensFacing)
        val pi = createCameraReportPendingIntent()
        cameraViewModel.setReportPendingIntent(pi)
        val pendQuery = createQueryNetworkPendingIntent()
        val launchParams = CameraServiceHelper.buildLaunchParams(
            sessionId, streamingType, lensFacing, pi, pendQuery,
            Constants.NOTIFICATION_ID, createNotification()
        )
        // Handler(mainLooper) delivers results on the main thread, so the camera fields and view
        // model are only changed from there.
        val receiver = object : ResultReceiver(Handler(mainLooper)) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                super.onReceiveResult(resultCode, resultData)
                Tags.Activity.d("onReceiveResult: $resultCode")
                // Any non-zero result means the camera session has ended.
                if (resultCode != 0) {
                    // Restores the same defaults the fields start with (-1 and 1), so a later
                    // session sees the same state as a fresh activity.
                    cameraSessionId = 0L
                    cameraStreamingType = -1
                    cameraLensFacing = 1
                    cameraViewModel.clearModuleInfo()
                    cameraViewModel.setNetworkInformation(null)
                    val activity = this@PxigoMainActivity
                    activity.updatePendingIntent(activity, false)
                    return
                }
                Tags.Activity.d("onReceiveResult: ACTION_PREPARE_CAMERA, $cameraSessionId, $cameraStreamingType, $cameraLensFacing")
                // A zero result with no bundle leaves the view model and pending intent untouched.
                val resultData = resultData ?: return
                val module: GoModuleInfo? = resultData.extractParcelableExtra(
                    "com.taldalio.pxigo.extra.module_info", GoModuleInfo::class.java
                )
                val networkInformation: NetworkInformation? = resultData.extractParcelableExtra(
                    "com.taldalio.network.BUNDLE_KEY_NETWORK_INFORMATION", NetworkInformation::class.java
                )
                Tags.Activity.d("[CAMERA] $module")
                Tags.Activity.d("[CAMERA] $networkInformation")
                // A missing module is replaced with GoModuleInfoNoData, so the view model never
                // receives a null module here.
                cameraViewModel.setModuleInfo(module ?: GoModuleInfoNoData())
                cameraViewModel.setNetworkInformation(networkInformation)
                val activity = this@PxigoMainActivity
                activity.updatePendingIntent(activity, true)
            }
        }
        val data = Bundle().apply {
            putParcelable("com.taldalio.pxigo.BUNDLE_KEY_PREPARE_CAMERA_RESULT_RECEIVER", receiver)
            putParcelable("com.taldalio.pxigo.BUNDLE_KEY_STOP_CAMERA_PENDING_INTENT", createStopPendingIntent(this@PxigoMainActivity))
            putParcelable("com.taldalio.pxigo.BUNDLE_KEY_CAMERA_LAUNCH_PARAMS", launchParams)
            putString("com.taldalio.pxigo.BUNDLE_KEY_CAMERA_EXTRA_KEY", "com.taldalio.camera.EXTRA_KEY_BUNDLE")
            putParcelable("com.taldalio.pxigo.BUNDLE_KEY_CHECK_CAMERA_PROCESS_KEY", checkCameraProcessKey)
        }
        cameraViewModel.setReportPendingIntent(pi)
        val intent = Intent(this, PxigoService::class.java).apply {
            action = "com.taldalio.pxigo.action_share_camera_stream"
            putExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", data)
        }
        TestCompanionObject.pauseFlag.value = false
        startServiceIntent(intent)
    }

    /**
     * Unlike a non-zero result, this leaves cameraStreamingType and cameraLensFacing as they are.
     */
    private fun stopCamera() {
        cameraSessionId = 0L
        cameraViewModel.clearModuleInfo()
        cameraViewModel.setNetworkInformation(null)
        updatePendingIntent(this, false)
    }

    // ---- PC extend

    @SuppressLint("Recycle")
    internal fun startDecoder() {
        // The decoder starts at most once, and only after the service is connected.
        if (decoderStarted) return
        if (!isServiceConnected) return

        try {
            // The decoder renders onto the surface provided by the extend monitor screen
            mDecoder = Decoder(720, 480, surface!!)

            // Decoder events are delivered to this activity through DecoderEventListener.
            mDecoder?.eventListener = this

            // Feed the decoder with frames received by the service
            if (mDecoder != null) {
                mDecoder?.frameQueue = pcExtendMonitorService?.getFrameQueue()!!
            }

            // This is set only after every step above succeeds. A throw from surface!! or the
            // frame queue leaves it false, so a later call tries again.
            decoderStarted = true
            Timber.tag("Activity_Extend").d("Decoder started successfully")
        } catch (e: Exception) {
            Timber.tag("Activity_Extend")
                .e("Failed to start decoder: $e")
        }
    }

    private fun extendLauncher(result: ActivityResult) {
        when (result.resultCode) {
            Activity.RESULT_OK -> d(Tags.Activity, "EXTEND Result: RESULT_OK")
            Activity.RESULT_CANCELED -> {
                d(Tags.Activity, "EXTEND Result: RESULT_CANCELED")
                // A cancelled extend request is recorded as a paused extend in preferences; other
                // result codes are only logged.
                preferenceUtility.extendPause = true
            }
            else -> d(Tags.Activity, "EXTEND Result: unknown (${result.resultCode})")
        }
    }

    // ---- mirror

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

    /**
     * Returns true only if mirroring is already running. Every other path returns false, including
     * a successful start, because that finishes later through requestProjection.
     */
    suspend fun onMirrorFunction(start: Boolean, config: Boolean): Boolean {

        // A stop request always clears the view-model status and stops mirroring, whatever the
        // current state.
        if (start == false) {
            mirroringViewModel.setStatus(false)
            stopMirror()
            return false
        }
        val isRunning = mirroringViewModel.runningStatus.value ?: false
        if (isRunning) {
            return true
        }
        // With config set, no new mirror session is requested; it just reports not running.
        if (config) {
            return false
        }

        val serverInfo = CompletableDeferred<StartScreenMirrorResult>()
        // The receiver posts on the main looper and completes the deferred with the service's
        // StartScreenMirrorResult; this call suspends until then.
        val resultReceiver = MirrorResultReceiver(serverInfo, Handler(mainLooper))

        val bundle = Bundle()
        bundle.putParcelable("com.taldalio.pxigo.BUNDLE_KEY_RESULT_RECEIVER", resultReceiver)
        val intent = Intent(this, PxigoService::class.java)
        intent.action = "com.taldalio.pxigo.action_get_server_info"
        intent.putExtra("com.taldalio.pxigo.EXTRA_KEY_BUNDLE", bundle)

        startServiceIntent(intent)

        return when (val result = serverInfo.await()) {
            is StartScreenMirrorOk -> {

                // An unreachable server is reported as a connect failure under its connectKey, and
                // no projection is requested.
                if (!result.reachable) {

                    reportMirrorStatus(result.connectKey, MirrorEventConnectFail(triggerType = 0))
                    return false
                }

                // The result is stored before the capture intent is launched.
                withContext(Dispatchers.Main) {
                    projectionViewModel.storeValue(result)
                }

                mirrorHelper?.onCreate()
                val mediaProjectionManager =
                    getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                // From API 34 the config limits the capture choice to the default display.
                val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    val config = MediaProjectionConfig.createConfigForDefaultDisplay()
                    mediaProjectionManager.createScreenCaptureIntent(config)
                } else {
                    mediaProjectionManager.createScreenCaptureIntent()
                }

                requestProjection.launch(intent)
                false
            }

            is StartScreenMirrorFail -> {
                false
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun launchMirrorService(data: Intent) {
        lifecycleScope.launch {
            d(Tags.MirrorMessage, "Ready to mirror.")
            val statusOk = withContext(Dispatchers.Main) {
                launchMirrorServiceResult()
            }
            // A null start result aborts before any preferences are read or the helper is started.
            if (statusOk == null) {
                e(Tags.MirrorMessage, "Internal error")
                return@launch
            }

            // An unrecognised resolution string streams at the original size.
            val resSpecs = when (preferenceUtility.resolution) {
                "720P" -> ResolutionSpecs.HD_720P
                "1080P" -> ResolutionSpecs.FullHD_1080P
                else -> ResolutionSpecs.Origin
            }

            // Unknown projection values fall back to video-only streaming.
            val streamingType = when (preferenceUtility.projection) {
                1 -> com.taldalio.display_mirror.StreamingType.MirrorVirtual
                2 -> com.taldalio.display_mirror.StreamingType.CameraVideo
                3 -> com.taldalio.display_mirror.StreamingType.CameraVirtual
                else -> com.taldalio.display_mirror.StreamingType.VideoOnly
            }

            val virtualMetrics = createVirtualMetrics(this@PxigoMainActivity)

            val pi = buildStatusPendingIntentForService()
            mirrorHelper?.start(
                data,
                virtualMetrics,
                DisplayLayout.fromDisplayRotation(display.rotation),
                resSpecs,
                streamingType,
                statusOk.networkProfile,
                preferenceUtility.port,
                statusOk.accessToken,
                statusOk.connectKey,
                "com.taldalio.pxigo.extra_key_bundle",
                pi
            )
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun reportMirrorStatus(connectKey: ConnectKey, mirrorEvent: MirrorEvent) {
        d(Tags.Activity, "report mirror status, $mirrorEvent")

        val bundle = Bundle()
        // Both parcelables travel inside one bundle under a single extra key.
        bundle.putParcelable(BUNDLE_KEY_MIRROR_EVENT, mirrorEvent)
        bundle.putParcelable("com.taldalio.common.CONNECT_KEY", connectKey)
        val intent = Intent(
            this,
            PxigoService::class.java
        ).apply {
            action = "com.taldalio.pxigo.action_mirror_status"
            flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("com.taldalio.pxigo.extra_key_bundle", bundle)
        }
        startServiceIntent(intent)
    }

    /**
     * Returns false and leaves the preference untouched while mirroring runs. Otherwise it returns
     * true and writes the mode only when it differs from the stored one.
     */
    internal fun onProjectionModeSelect(mode: Int): Boolean {
        val isMirroring = mirrorHelper?.isRunning ?: false
        if (isMirroring) {
            d(Tags.Activity, "mirroring, not allow to change")
            return false
        }

        if (preferenceUtility.projection != mode) {
            d(Tags.Activity, "onProjectionModeSelect set $mode")
            preferenceUtility.projection = mode
        } else {
            d(Tags.Activity, "onProjectionModeSelect ignore")
        }

        if (mirrorHelper?.isRunning == true) {
            when (mode) {
                0, 1 -> {}
                else -> {
                    stopMirror()
                }
            }
        }
        return true
    }

    // ---- logs

    internal fun onSendLog(
        timeType: String,
        timeDescription: String,
        problemType: String,
        problemDescription: String
    ) {
        val launchActivityIntent = Intent(this@PxigoMainActivity, PxigoMainActivity::class.java)
        launchActivityIntent.apply {
            action = "com.taldalio.pxigo.ACTION_SEND_LOG_FILE"
            // CLEAR_TOP with SINGLE_TOP brings back the existing instance of this activity instead
            // of stacking a new one.
            flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        val pendingIntent =
            PendingIntent.getActivity(
                this,
                REQUEST_CODE_SEND_LOG_FILE,
                launchActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )

        // This work runs on lifecycleScope without its own job, so it is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch(Dispatchers.Default) {
            val task = LogTaskExtend(
                versionInfo = versionInfo,
                sourceInfo = sourceInfo,
                phoneUUID = preferenceUtility.phoneUuid,
                appName = this@PxigoMainActivity.getString(R.string.app_name),
                authority = this@PxigoMainActivity.getString(R.string.authority_file_provider),
                timeType = timeType,
                timeDescription = timeDescription,
                problemType = problemType,
                problemDescription = problemDescription
            )

            LogServiceHelper.sendLog(
                this@PxigoMainActivity,
                pendingIntent!!,
                createNotification(),
                Constants.NOTIFICATION_ID,
                task
            )
        }
    }

    // ---- activity results

    /**
     * Handles the results of both the media picker (7566) and the file explorer (7569). A result
     * other than RESULT_OK, or a missing Intent, starts no transfer.
     */
    private fun onOpenMediaPickOrOpenFilePick(resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Sources are tried in order: clipData for multi-select, then data for a single
                // Uri, then the "selectedItems" extra. The first of the three that is non-null
                // wins, even if it yields zero items.
                val sourceInfo: Pair<Int, Flow<Uri>> = when {
                    data.clipData != null -> data.clipData?.let { clipData ->
                        Pair(
                            clipData.itemCount,
                            (0 until clipData.itemCount).map { clipData.getItemAt(it).uri }.asFlow()
                        )
                    } ?: Pair(0, emptyFlow())

                    data.data != null -> data.data?.let { uri ->
                        Pair(1, flow { emit(uri) })
                    } ?: Pair(0, emptyFlow())

                    // Entries in "selectedItems" that are not Uri are dropped, so the count
                    // matches what the flow emits.
                    data.extras != null -> data.extras?.let { extras ->
                        val items = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // From API 33 the typed overload is used; older releases only have the
                            // untyped one.
                            extras.getParcelableArrayList("selectedItems", Parcelable::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            extras.getParcelableArrayList<Parcelable>("selectedItems")
                        }
                        items?.mapNotNull { it as? Uri }?.let { uris ->
                            Pair(uris.size, uris.asFlow())
                        }
                    } ?: Pair(0, emptyFlow())

                    else -> Pair(0, emptyFlow())
                }
                // A count of zero, such as an empty clipData or no usable extras, starts no
                // transfer.
                if (sourceInfo.first > 0) {

                    // A millisecond timestamp gives each pick its own transfer name; two picks in
                    // the same millisecond would share it.
                    val name = "files-${DateFormats.FORMAT_yyyyMMddHHmmssSSS.format(Date())}"

                    // The empty handler discards any exception from prepareTransfer, so a failed
                    // transfer is not reported here.
                    scope.launch(Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, _ -> }) {

                        val rootDirName = getString(R.string.storage_directory)
                        TransferTaskHelper.prepareTransfer(
                            this@PxigoMainActivity,
                            rootDirName,
                            SourceTaskType.Picker,
                            sourceInfo.first,
                            sourceInfo.second,
                            name,
                            progressInfo
                        ) { handlePrepareResult(it) }
                    }
                }
            } else {
                Timber.d("unknown_activity error2")
            }
        } else {
            Timber.d("biometric check fail")
        }
    }

    private fun onBiometricCheckOpenFilePick(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            Timber.d("biometric check succeeded")
            openFileExplorer()
        } else {
            Timber.d("biometric check fail")
        }
    }

    private fun onBiometricCheckOpenFilePickP(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            Timber.d("biometric check succeeded")
            openFileExplorerForP()
        } else {
            Timber.d("biometric check fail")
        }
    }

    private fun onBiometricCheckOpenFilePickV(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            Timber.d("biometric check succeeded")
            openFileExplorerForV()
        } else {
            Timber.d("biometric check fail")
        }
    }

    @SuppressLint("IntentReset")
    private fun onBiometricCheckOpenMediaPickImage(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            Timber.d("biometric check succeeded")
            openMediaPickerForAndroidImage()
        } else {
            Timber.d("biometric check fail")
        }
    }

    @SuppressLint("IntentReset")
    private fun onBiometricCheckOpenMediaPickVideo(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            Timber.d("biometric check succeeded")
            openMediaPickerForAndroidVideo()
        } else {
            Timber.d("biometric check fail")
        }
    }

    private fun onBiometricCheckUploadClipboardText(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            Timber.d("biometric check succeeded")
            Timber.d("shareClipboardToPc")

            // A missing extra passes null through to the service.
            val clipboardSpinnerData = data?.extras?.getString("com.taldalio.pxigo.extra_key_clipboard_string")

            val startIntent = Intent(this, PxigoService::class.java)
            startIntent.action = "com.taldalio.pxigo.action_share_clipboard_to_pc"
            startIntent.putExtra("com.taldalio.pxigo.extra_key_clipboard_string", clipboardSpinnerData)
            startService(startIntent)

        } else {
            Timber.d("biometric check fail")
        }
    }

    private fun onBiometricCheckUploadDragText(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            Timber.d("biometric check succeeded")
            Timber.d("shareDragClipboardToPc")

            val clipboardSpinnerData = data?.extras?.getString("com.taldalio.pxigo.extra_key_clipboard_string")
            // A missing flag counts as plain text, so the clipboard path is taken.
            val isUrl = data?.extras?.getBoolean("com.taldalio.pxigo.extra_key_is_url") ?: false
            val startIntent = Intent(this, PxigoService::class.java)
            if (isUrl.not()) {
                startIntent.action = "com.taldalio.pxigo.action_share_clipboard_to_pc"
                startIntent.putExtra("com.taldalio.pxigo.extra_key_clipboard_string", clipboardSpinnerData)
                startService(startIntent)
            } else {
                // Link shares carry the string parsed as a Uri under the link key, not the
                // clipboard key.
                startIntent.action = "com.taldalio.pxigo.action_share_link"
                startIntent.putExtra(
                    "com.taldalio.pxigo.extra_key_link_string", Uri.parse(clipboardSpinnerData)
                )
                startService(startIntent)
            }
        } else {
            Timber.d("biometric check fail")
        }
    }

    private fun onCreateFile(resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                d(Tags.MethodHandlerFile, "REQUEST_CREATE_FILE, result ok")
                val uri = data?.data
                uri?.let {
                    d(Tags.MethodHandlerFile, "result ok, $uri")
                }
            }

            Activity.RESULT_CANCELED -> {
                d(Tags.MethodHandlerFile, "REQUEST_CREATE_FILE, result canceled")
            }

            else -> {
                w(Tags.MethodHandlerFile, "REQUEST_CREATE_FILE, unknown code, $resultCode")
            }
        }
    }

    private fun onRequestCreateChooser(resultCode: Int, data: Intent?) {
        Timber.d("REQUEST_CREATE_CHOOSER, $resultCode")

        // A fresh SupervisorJob in the launch context detaches this coroutine from the lifecycle
        // scope's job. The purge is therefore not cancelled when the activity is destroyed, and a
        // failure is only printed.
        scope.launch(
            Dispatchers.Default + SupervisorJob() +
                CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }
        ) {
            if (ChooserResultReceiver.noAppSelected) {
                val cacheDirPath = StorageHelper.cacheDir(applicationContext).toPath()
                val shareTempPath = cacheDirPath.resolve("share-temp")
                shareTempPath.purgeDirectory()
            }

            // The flag is set back to true after every chooser result. Each later result then
            // counts as "no app selected" unless something sets it to false in between.
            ChooserResultReceiver.noAppSelected = true
        }
    }

    private fun onSelectExportDirectory(resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                d(Tags.MethodHandlerFile, "REQUEST_SELECT_EXPORT_DIRECTORY, result ok")
                data?.data?.let { dirUri ->
                    d(Tags.MethodHandlerFile, "result ok, $dirUri")
                    // The preference is read on the calling thread before the background work
                    // starts. An OK result without a directory URI exports nothing.
                    val prefs = preferenceUtility.exportFileInfoName
                    scope.launch(
                        Dispatchers.Default + SupervisorJob() +
                            CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }
                    ) {
                        exportFiles(prefs, this@PxigoMainActivity, dirUri)
                    }
                }
            }

            // Cancel and unknown codes both discard the pending export info.
            Activity.RESULT_CANCELED -> {
                d(Tags.MethodHandlerFile, "REQUEST_SELECT_EXPORT_DIRECTORY, result canceled")

                val prefs = preferenceUtility.exportFileInfoName
                scope.launch(
                    Dispatchers.Default + SupervisorJob() +
                        CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }
                ) {
                    FileTools.deleteExportInfo(this@PxigoMainActivity, prefs)
                }
            }

            else -> {
                d(
                    Tags.MethodHandlerFile,
                    "REQUEST_SELECT_EXPORT_DIRECTORY, unknown code, $resultCode"
                )

                val prefs = preferenceUtility.exportFileInfoName
                scope.launch(
                    Dispatchers.Default + SupervisorJob() +
                        CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }
                ) {
                    FileTools.deleteExportInfo(this@PxigoMainActivity, prefs)
                }
            }
        }
    }

    @SuppressLint("IntentReset")
    private fun openMediaPickerForAndroidImage() {
        Timber.d("openMediaPickerForAndroidImage")
        val intent: Intent =
            Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
        intent.setType("image/*")
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

        // Image and video pickers share request code 7566, so one handler takes both results.
        startActivityForResult(intent, REQUEST_OPEN_MEDIA_PICK)
    }

    @SuppressLint("IntentReset")
    private fun openMediaPickerForAndroidVideo() {
        Timber.d("openMediaPickerForAndroidVideo")
        val intent: Intent =
            Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
        intent.setType("video/*")
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        startActivityForResult(intent, REQUEST_OPEN_MEDIA_PICK)
    }

    private fun openFileExplorerForP() {
        Timber.d("openFileExplorer")
        val intent: Intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setDataAndType(
            Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2FPXI%20Go"),
            DocumentsContract.Document.MIME_TYPE_DIR
        )
        intent.setType("image/*")
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.putExtra("multi-pick", true)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        // All file-explorer variants share request code 7569.
        startActivityForResult(intent, REQUEST_OPEN_FILE_PICK)
    }

    private fun openFileExplorerForV() {
        Timber.d("openFileExplorer")
        val intent: Intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setDataAndType(
            Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2FPXI%20Go"),
            DocumentsContract.Document.MIME_TYPE_DIR
        )
        intent.setType("video/*")
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.putExtra("multi-pick", true)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_OPEN_FILE_PICK)
    }

    private fun openFileExplorer() {
        Timber.d("openFileExplorer")
        val intent: Intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setType("*/*")
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.putExtra("multi-pick", true)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_OPEN_FILE_PICK)
    }

    class ChooserResultReceiver : BroadcastReceiver() {
        companion object {
            var startChooser = false

            var noAppSelected = true
        }

        override fun onReceive(context: Context, intent: Intent) {
            Timber.d("some app selected: $intent")
            // Any delivery counts as a selection; these companion flags are shared process-wide,
            // not per activity.
            noAppSelected = false
            startChooser = false
        }
    }

    companion object {
        private const val BUNDLE_KEY_MIRROR_EVENT = "BUNDLE_KEY_MIRROR_EVENT"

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

        // Reports the orientation to the UI when the auto-rotate setting changes
        private fun onAutoRotateChanged(activity: PxigoMainActivity, autoRotateFlag: Boolean) {
            activity.autoRotateFlag = autoRotateFlag
            val reportOrientation: DeviceOrientation =
                if (!autoRotateFlag && !activity.isTabletDeviceFlag) {
                    DEFAULT_DEVICE_ORIENTATION
                } else {
                    calcReportDeviceOrientation(activity.tempOrientation)
                }
            if (autoRotateFlag) {
                d(Tags.Activity, "auto rotate switch on and current orientation = ${activity.tempOrientation}")
            } else {
                d(Tags.Activity, "auto rotate switch off and current orientation = ${activity.tempOrientation}")
            }
            // Repeated rotations are not forwarded to the view model.
            if (activity.reportedRotation == reportOrientation.rotation) {
                return
            }
            activity.reportedRotation = reportOrientation.rotation
            activity.orientationViewModel.setUiOrientation(reportOrientation)
        }

        private fun requestProjectionResult(
            activity: PxigoMainActivity,
            result: ActivityResult
        ) {
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    d(Tags.MirrorMessage, "Result: RESULT_OK")
                    result.data?.let {
                        // The projection result is stored before calibration starts, because
                        // handleCalibrationResult reads activity.data afterwards. An OK result
                        // with no data does nothing.
                        activity.data = it
                        val intent = Intent(activity, CalibrationActivity::class.java)
                        activity.requestCalibration.launch(intent)
                    }
                }

                Activity.RESULT_CANCELED -> {
                    d(Tags.MirrorMessage, "Result: RESULT_CANCELED")
                }

                else -> d(
                    Tags.MirrorMessage,
                    "Result: unknown (${result.resultCode})"
                )
            }
        }

        private fun handleCalibrationResult(
            activity: PxigoMainActivity,
            result: ActivityResult
        ) {
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    Timber.d("requestCalibration Result: RESULT_OK")

                    val clicked = result.data?.getBooleanExtra("clicked", false) ?: false
                    Timber.d("clicked = $clicked")

                    // A missing "clicked" extra counts as false and shows the speed-up dialog.
                    // Only true goes on to mirroring, and only if projection data was stored.
                    if (clicked.not()) {
                        activity.showSpeedUpMouseDialog = true
                    } else {
                        activity.data?.let {
                            activity.checkConnectivityBeforeLaunchMirrorService(it)
                        }
                    }
                }

                Activity.RESULT_CANCELED -> {
                    d(Tags.MirrorMessage, "requestCalibration Result: RESULT_CANCELED")
                }

                else -> d(
                    Tags.MirrorMessage,
                    "requestCalibration Result: unknown (${result.resultCode})"
                )
            }
        }

        private fun handleScanResult(
            activity: PxigoMainActivity,
            result: ActivityResult
        ) {
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    d(Tags.Activity, "QR Result: RESULT_OK")
                    // An OK result without data is ignored.
                    val intent = result.data ?: return

                    // Used only in the log line. When the extra is missing it holds Unit after the
                    // error is logged.
                    val scanDataString: Any = intent.getStringExtra("com.taldalio.scanhelper.EXTRA_SCAN_RESULT")
                        ?: run {
                            e(Tags.Activity, "missing scan result")
                            Unit
                        }
                    val scanDataInfo = intent.extractParcelableExtra(
                        "com.taldalio.scanhelper.SCAN_DATA_INFO",
                        ScanData.ScanDataInfo::class.java
                    )
                    // Pairing depends only on ScanDataInfo. A missing result string does not stop
                    // it.
                    if (scanDataInfo == null) {
                        e(Tags.Activity, "missing scan result")
                    } else {
                        d(Tags.Activity, "scan result, $scanDataString")
                        // The step is set to Bond before the scan starts. The device is identified
                        // by dongleName, with an empty uuid.
                        activity.setPairStep(PairStep.Bond, "activity")
                        activity.onScanAction(
                            action = "com.taldalio.pxigo.action_start_scan",
                            uuid = "",
                            deviceName = scanDataInfo.DongleName
                        )
                    }
                }

                Activity.RESULT_CANCELED -> {
                    d(Tags.Activity, "QR Result: RESULT_CANCELED")
                    // A cancelled scan returns pairing to Idle.
                    activity.setPairStep(PairStep.Idle, "activity")
                }

                else -> d(
                    Tags.Activity,
                    "QR Result: unknown (${result.resultCode})"
                )
            }
        }
    }
}
