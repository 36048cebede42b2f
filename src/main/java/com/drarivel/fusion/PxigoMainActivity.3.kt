package com.drarivel.fusion

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowInsets
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.drarivel.core.CentralHost
import com.drarivel.page.component.custom.split_mode_warning_info.SplitModeWarningInfo
import com.taldalio.common.ConnectKey
import com.taldalio.common.Misc
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.core.bluetooth.PairResponse
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.devicedb.DeviceInfoMarshal
import com.taldalio.display_mirror.DisplayLayout
import com.taldalio.display_mirror.MirrorEvent
import com.taldalio.display_mirror.MirrorHelper
import com.taldalio.display_mirror.ResolutionSpecs
import com.taldalio.display_mirror.StreamingType
import com.taldalio.display_mirror.createVirtualMetrics
import com.taldalio.log_utils.LogServiceHelper
import com.taldalio.scanhelper.DeviceScanServiceHelper
import com.taldalio.scanhelper.PairStep
import com.taldalio.support.extractParcelableExtra
import com.taldalio.tasks.pcExtendMonitor.Decoder
import com.taldalio.upload.LogSender
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.sqrt

class PxigoMainActivity : ComponentActivity(), Decoder.DecoderEventListener {

    companion object {
        private const val BUNDLE_KEY_MIRROR_EVENT = "BUNDLE_KEY_MIRROR_EVENT"
    }

    // other intent
    private fun handleCameraIntent(intent: Intent) {
        val action = intent.action
        when (action) {
            "com.taldalio.pxigo.ACTION_STOP_CAMERA" -> stopCamera()
        }
    }

    private fun handleMirrorIntent(intent: Intent) {
        when (intent.action) {
            "com.taldalio.pxigo.action_mirror_status" -> {
                d(Tags.Activity, "handle mirror intent, ACTION_MIRROR_STATUS")
                intent.getBundleExtra("com.taldalio.pxigo.extra_key_bundle")?.let { b ->
                    b.extractParcelableExtra<MirrorEvent>(BUNDLE_KEY_MIRROR_EVENT)?.let { event ->
                        b.extractParcelableExtra<ConnectKey>("com.taldalio.common.CONNECT_KEY")
                            ?.let { connectKey ->
                                mirrorCallback.onMirrorStatus(connectKey, event)
                            }
                    }
                }
            }
        }
    }

    private var lastMultiWindowMode: Boolean? = null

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
                CentralHost.AppStateTracker.setInSplitMode(true)
            }
        } else {
            d(Tags.Activity, "Exited split-screen mode (back to full screen)")
            // Leaving split screen hides the warning dialog by posting a non-shown info with an
            // empty message.
            TestCompanionObject.showSplitModeWarningDialog.value = SplitModeWarningInfo(false, "")
            CentralHost.AppStateTracker.setInSplitMode(false)
        }
    }

    private fun Activity.isInAnyFloatingMode(): Boolean {
        if (isInMultiWindowMode) return true

        // isInMultiWindowMode is not enough, floating window is not considerd.
        val appWindowBounds = getSystemService(WindowManager::class.java)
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
        // Floating is judged by area. An app window of 1080x1800 against display metrics of
        // 1080x2200 gives 1944000 / 2376000 ≈ 0.82. That is below 0.9, so the window counts as
        // floating. The comparison uses resources.displayMetrics, not the real metrics that are
        // only logged above.
        val ratio = (appWindowBounds.width() * appWindowBounds.height()).toFloat() / (w * h)

        return ratio < 0.9f
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    private fun handleScanIntent(intent: Intent) {
        val action = intent.action
        when (action) {
            "com.taldalio.pxigo.action_connect_result" -> {
                val b = intent.getBundleExtra("com.taldalio.pxigo.extra_key_bundle") ?: run {
                    d(Tags.Activity, "missing connect result bundle")
                    return
                }
                // A connect-result bundle must carry a PairResponse; without one this line throws.
                when (b.extractParcelableExtra<PairResponse>("com.taldalio.pxigo.BUNDLE_KEY_CONNECT_RESULT")!!) {
                    PairResponse.Ok -> {
                        b.extractParcelableExtra<DeviceInfoMarshal>("com.taldalio.pxigo.BUNDLE_KEY_DEVICE_INFO")
                            ?.let {
                                d(Tags.Activity, "connect result: $it")
                                deviceBondViewModel.setPairStep(PairStep.Idle)
                                stopDeviceScanServiceHelper()
                                // Closes the activity that was started with request code 461.
                                finishActivity(461)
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

    private var deviceScanServiceHelper: DeviceScanServiceHelper<PxigoMainActivity>? = null

    @SuppressLint("MissingPermission")
    private fun handleScanResult(scanResult: ScanResult) {
        d(Tags.Activity, "handle scan result, $this")
        deviceBondViewModel.apply {
            // Old QR info is cleared before the new scan result is stored.
            clearQrInfo()
            setResult(scanResult)
        }
        // sendBlocking suspends the calling thread until the channel accepts the message.
        cChannel?.let {
            it.sendBlocking(HMsgBondDevice(scanResult))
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
                        it.sendLogFile(data, this@PxigoMainActivity)
                    }
                }
        }
    }

    @SuppressLint("WrongConstant")
    private fun hideSystemBars() {
        WindowInsetsControllerCompat(window, window.decorView).apply {
            hide(WindowInsets.Type.systemBars())
            // Hidden bars come back temporarily when the user swipes from the edge.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    /**
     * The tablet check runs once, on first access, and the result is kept for the activity's
     * lifetime.
     */
    private val isTabletDeviceFlag by lazy {
        isTabletDevice(this)
    }
    // center host
    private var cChannel: SendChannel<IMessage>? = null
    lateinit var notificationProxy: NotificationProxy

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
    private fun isTabletDevice(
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

        // A DPI outside 100..700 is replaced by the fallback. At 320 dpi, a 1600x2560 screen is 5
        // x 8 inches with a diagonal of about 9.43, so it counts as a tablet at the 8.2 threshold.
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

    private val mirrorCallback = MirrorCallback()

    /**
     * Zero means no paused camera session; any other value marks the camera as paused.
     */
    private var cameraSessionId: Long = 0L // NonActivateId
    private fun isCameraPaused() = cameraSessionId != 0L

    @SuppressLint("ObsoleteSdkInt")
    private fun launchMirrorService(data: Intent) {
        lifecycleScope.launch {
            d(Tags.MirrorMessage, "Ready to mirror.")
            val statusOk = withContext(Dispatchers.Main) {
                startScreenMirrorResult(this@PxigoMainActivity)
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
                1 -> StreamingType.MirrorVirtual
                2 -> StreamingType.CameraVideo
                3 -> StreamingType.CameraVirtual
                else -> StreamingType.VideoOnly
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

    private var mirrorHelper: MirrorHelper<PxigoMainActivity>? = null

    private lateinit var preferenceUtility: PreferenceUtility
}
