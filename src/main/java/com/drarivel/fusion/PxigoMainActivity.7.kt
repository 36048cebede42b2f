package com.drarivel.fusion

import D7.B_2
import D7.CoroutineExceptionHandler
import D7.f0_2
import F7.w_2
import android.annotation.SuppressLint
import android.app.Notification
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.K_2
import c.o_2
import com.drarivel.core.CentralHost
import com.drarivel.core.PxigoService
import com.taldalio.camera_streaming.AutoRotateToggleObserver
import com.taldalio.camera_streaming.DeviceOrientationListener
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.ActivityLifeCycleHelper
import com.taldalio.core.OnEnterForegroundListener
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.display_mirror.MirrorCallback
import com.taldalio.display_mirror.MirrorHelper
import com.taldalio.fshelper.StorageHelper
import com.taldalio.fshelper.purgeDirectory
import com.taldalio.scanhelper.BondCallback
import com.taldalio.scanhelper.DeviceBondHelper
import com.taldalio.scanhelper.DeviceScanServiceHelper
import com.taldalio.scanhelper.ScanResultCallback
import com.taldalio.tasks.pcExtendMonitor.Decoder
import com.taldalio.tasks.pcExtendMonitor.ExtendIdle
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorService
import dagger.android.AndroidInjection
import java.util.UUID

class PxigoMainActivity : o_2(), Decoder.DecoderEventListener {
    private var autoRotateToggleObserver: AutoRotateToggleObserver? = null
    private var bindFlag = false
    private var deviceBondHelper: DeviceBondHelper<PxigoMainActivity>? = null
    private var deviceScanServiceHelper: DeviceScanServiceHelper<PxigoMainActivity>? = null
    private var isBound = false
    private var listener: DeviceOrientationListener? = null
    private var mirrorHelper: MirrorHelper<PxigoMainActivity>? = null
    private var pcExtendMonitorService: PcExtendMonitorService? = null
    private lateinit var preferenceUtility: PreferenceUtility
    private val startExtendBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }
    private val uiOrientationObserver = K_2<Int> { }
    private var pcExtendServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }
    private var previousOrientation = 0
    private val scanResultCallback = object : ScanResultCallback {}
    private val bondCallback = object : BondCallback {}
    private val mirrorCallback = object : MirrorCallback {}

    var mDecoder: Decoder? = null

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        c9.e_2.a.d("requestCode = $requestCode")
        // Request codes 7566 and 7569 share one handler, and any code not listed here is ignored.
        when (requestCode) {
            111 -> onBiometricCheckOpenFilePick(resultCode, data)
            222 -> onBiometricCheckOpenMediaPickImage(resultCode, data)
            333 -> onBiometricCheckOpenMediaPickVideo(resultCode, data)
            444 -> onBiometricCheckShareFileFromDownload(resultCode, data)
            555 -> onBiometricCheckUploadClipboardText(resultCode, data)
            666 -> onBiometricCheckShareFromOutsideSingle(resultCode, data)
            777 -> onBiometricCheckShareFromOutsideMultiple(resultCode, data)
            888 -> onBiometricCheckUploadDragText(resultCode, data)
            999 -> onBiometricCheckShareFileFromDrag(resultCode, data)
            1110 -> onBiometricCheckOpenFilePickP(resultCode, data)
            1111 -> onBiometricCheckOpenFilePickV(resultCode, data)
            7566, 7569 -> onOpenMediaPickOrOpenFilePick(resultCode, data)
            7570 -> onSelectExportDirectory(resultCode, data)
            7571 -> onCreateFile(resultCode, data)
            7572 -> {
                // Clear the chooser flag as soon as its result arrives, so a later back press does
                // not purge the shared files.
                ChooserResultReceiver.startChooser = false
                onRequestCreateChooser(resultCode, data)
            }

            else -> return
        }
    }

    private var cJob: f0_2? = null
    private var cChannel: w_2<*>? = null
    private var channelDeferred: D7.m_2<*>? = null
    private var isSelectNotification: Boolean = false
    private var isShareIntent = false

    @Deprecated("Deprecated in Java")
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        d(Tags.Activity, "onBackPressed")

        // When a share chooser has been started, the temporary "share-temp" cache directory is
        // purged off the main thread, and the flag is cleared only after the purge.
        if (ChooserResultReceiver.startChooser) {
            B_2.z(
                scope,
                D7.L_2.a + B_2.e() + CoroutineExceptionHandler { _, _ -> },
                null,
                {
                    StorageHelper.cacheDir(applicationContext).toPath().resolve("share-temp").purgeDirectory()
                    ChooserResultReceiver.startChooser = false
                },
                2
            )
        }

        c9.e_2.a.d("stopScan")
        // Scanning is stopped and the extra-device flag is cleared only below API 33.
        if (Build.VERSION.SDK_INT < 33) {
            onScanAction("com.taldalio.pxigo.action_stop_scan", "", "")
            preferenceUtility.setExtraDeviceFlag(false)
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

    lateinit var uiStateModel: UiStateModel
    private val btSwitchBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }

    @SuppressLint("MissingInflatedId", "AutoboxingStateCreation", "UnrememberedMutableState")
    override fun onCreate(savedInstanceState: Bundle?) {
        if (DualModeDetector.isDualAppEnvironment(this)) {
            Toast.makeText(this, R.string.DiagDualApp, Toast.LENGTH_LONG).show()
            finishAffinity()
        }

        uiStateModel = (application as PxigoApplication).uiStateModel
        preferenceUtility = PreferenceUtility(application)

        B_2.E {
            uiStateModel.init(
                applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager,
                bluetoothManager
            )
        }

        // uiKey lives in the companion object, so it keeps counting across activity instances.
        // Each onCreate passes a new value to Content.
        uiKey++
        mWifiStatusBroadcastReceiver.register(this)
        c.r_2.a(this)

        window.isStatusBarContrastEnforced = true

        d.c_2.a(this) {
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
            onEnterForegroundListener = object : OnEnterForegroundListener {
                override fun onEnterForeground() {
                    val topActivity =
                        ActivityLifeCycleHelper.getInstance()?.topActivity
                    d(Tags.Activity, "topActivity = $topActivity")

                    // A return to the foreground that lands on ShareIntentHandleActivity skips all
                    // resume handling, and the pause flag is left untouched.
                    if (topActivity is ShareIntentHandleActivity) return

                    d(Tags.Activity, "onEnterForeground")
                    val pflag =
                        preferenceUtility.extendPause
                    d(Tags.Activity, "isExtendPause = $pflag")

                    val puuid = preferenceUtility.getExtendSessionUuid()

                    // A paused extend session with a real session id is resumed shortly after returning
                    if (pflag && puuid != UUID(0L, 0L)) {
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
                            setExtendAlreadyLaunch(true)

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
            }
        }

        bindFlag = true

        handleSendLogIntent(intent)
        handleMirrorIntent(intent)
        handleScanIntent(intent)
        handleReceiveIntent(this, intent)

        cChannel = B_2.D(X5.i_2.e) {
            loadControlLoop()
        }

        val notification: Notification = createNotification()
        // The mirror helper and the scan helper are both given notification id 2659.
        mirrorHelper =
            MirrorHelper(this, notification, 2659, mirrorCallback)
        mirrorHelper?.onCreate()

        val notification1: Notification = createNotification()
        // The lambda reads isSelectNotification each time the helper calls it, not once at
        // construction.
        deviceScanServiceHelper =
            DeviceScanServiceHelper(
                this,
                2659,
                notification1,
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

    override fun onDestroy() {
        super.onDestroy()
        d(Tags.Activity, "onDestroy $this")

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
            it.Q(null)
        }
        cChannel?.let {
            cChannel = null
            it.f(null)
        }
        cJob?.let {
            cJob = null
            it.d(null)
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
        handleReceiveIntent(this, intent)
    }

    override fun onPause() {
        super.onPause()
        d(Tags.Activity, "onPause, $this")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            c.p_2.u(onBackInvokedDispatcher, backInvokedCallback)
        }

        // unregisterReceiver throws if this receiver is not registered when the activity pauses.
        unregisterReceiver(startExtendBroadcastReceiver)
    }

    companion object {
        var uiKey: Long = 0
    }
}
