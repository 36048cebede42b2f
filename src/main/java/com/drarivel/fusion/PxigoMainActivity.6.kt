package com.drarivel.fusion

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowInsets
import androidx.activity.ComponentActivity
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
import com.drarivel.core.PxigoService
import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo
import com.taldalio.camera_streaming.CameraServiceHelper
import com.taldalio.camera_streaming.DEFAULT_DEVICE_ORIENTATION
import com.taldalio.camera_streaming.DeviceOrientationInfo
import com.taldalio.camera_streaming.StreamingType
import com.taldalio.camera_streaming.calcReportDeviceOrientation
import com.taldalio.camera_streaming.getDisplayResInfo
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.w
import com.taldalio.devicedb.IDeviceDb
import com.taldalio.devstub.GoModuleInfo
import com.taldalio.devstub.GoModuleInfoNoData
import com.taldalio.fshelper.db.IFileRepo
import com.taldalio.network.NetworkInformation
import com.taldalio.scanhelper.DeviceScanServiceHelper
import com.taldalio.support.extractParcelableExtra
import com.taldalio.support.startServiceIntent
import com.taldalio.tasks.pcExtendMonitor.Decoder
import com.taldalio.tasks.pcExtendMonitor.ExtendPreparing
import com.taldalio.tasks.pcExtendMonitor.ExtendStart
import com.taldalio.tasks.pcExtendMonitor.ExtendState
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorService
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class PxigoMainActivity : ComponentActivity(), Decoder.DecoderEventListener {

    var data: Intent? = null
    var extendAlreadyLaunch = false
    internal val scope: CoroutineScope by lazy { lifecycleScope }

    lateinit var fileDb: IFileRepo
    lateinit var deviceDb: IDeviceDb
    private var deviceScanServiceHelper: DeviceScanServiceHelper<PxigoMainActivity>? = null
    lateinit var clipboardDb: IClipboardRepo

    private var showSpeedUpMouseDialog by mutableStateOf(false)

    lateinit var uiStateModel: UiStateModel
    lateinit var notificationProxy: NotificationProxy
    lateinit var versionInfo: String
    lateinit var sourceInfo: String

    @SuppressLint("WrongConstant")
    private fun showSystemBars() {
        WindowInsetsControllerCompat(window, window.decorView).show(WindowInsets.Type.systemBars())
    }

    lateinit var progressInfo: ProgressInfo
    private var isServiceConnected = false
    /**
     * Zero means no camera session is active. Both stop paths reset it to zero.
     */
    private var cameraSessionId = 0L
    private var tempOrientation: DeviceOrientationInfo? = null

    internal var isShareIntent: Boolean = false

    private fun startCameraStreaming(lensFacing: Int, streamingType: Int, sessionId: Long, checkCameraProcessKey: GoModuleInfo?) {
        Tags.Activity.d("startCameraStreaming")
        cameraViewModel.setResInfo(getDisplayResInfo(this))
        // An unknown streamingType stops here, before any service intent is sent. The resolution
        // info set above stays applied.
        StreamingType.parse(streamingType)?.let { cameraViewModel.setStreamingType(it) } ?: return
        cameraViewModel.setLensFacing(lensFacing)
        val pi = createCameraReportPendingIntent()
        cameraViewModel.setReportPendingIntent(pi)
        val pendQuery = createQueryNetworkPendingIntent()
        val launchParams = CameraServiceHelper.buildLaunchParams(
            sessionId, streamingType, lensFacing, pi, pendQuery,
            2659, createNotification(this)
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
                    updatePendingIntent(activity, activity, false)
                    return
                }
                Tags.Activity.d("onReceiveResult: ACTION_PREPARE_CAMERA, $cameraSessionId, $cameraStreamingType, $cameraLensFacing")
                // A zero result with no bundle leaves the view model and pending intent untouched.
                if (resultData == null) {
                    return
                }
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
                updatePendingIntent(activity, activity, true)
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

    @SuppressLint("Recycle")
    private fun startDecoder() {
        // The decoder starts at most once, and only after the service is connected.
        if (decoderStarted) return
        if (!isServiceConnected) return

        try {
            // The decoder renders onto the surface provided by the extend monitor screen
            mDecoder = Decoder(720, 480, surface!!)

            // Decoder events are delivered to this activity through DecoderEventListener.
            mDecoder?.setEventListener(this)

            // Feed the decoder with frames received by the service
            if (mDecoder != null) {
                mDecoder?.setFrameQueue(pcExtendMonitorService?.frameQueue!!)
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

    private var mDecoder: Decoder? = null
    private var pcExtendMonitorService: PcExtendMonitorService? = null
    private var decoderStarted = false
    /**
     * Unlike a non-zero result, this leaves cameraStreamingType and cameraLensFacing as they are.
     */
    private fun stopCamera() {
        cameraSessionId = 0L
        cameraViewModel.clearModuleInfo()
        cameraViewModel.setNetworkInformation(null)
        updatePendingIntent(this, this, false)
    }

    private fun stopDeviceScanServiceHelper() {
        // With no helper this only logs a warning, so calling it twice or before setup does not
        // throw.
        deviceScanServiceHelper
            ?.stop()
            ?: Tags.Activity.w("scan service helper null")
    }

    /**
     * Keeps the latest reading in tempOrientation even when nothing is reported. Tablets are
     * treated as auto-rotate whatever autoRotateFlag says. Otherwise DEFAULT_DEVICE_ORIENTATION is
     * reported.
     */
    private val uiOrientationObserver = Observer<DeviceOrientationInfo> { orientation ->
        tempOrientation = orientation
        val autoRotate = autoRotateFlag || isTabletDeviceFlag()
        val reportOrientation = if (autoRotate) orientation.calcReportDeviceOrientation() else DEFAULT_DEVICE_ORIENTATION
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

    private fun updateBind(type: ServiceBindType, bind: Boolean) {
        Tags.Activity.d("update bind: $type, $bind, $this")
        if (bind) {
            bindViewModel.loadBind(type)
        } else {
            bindViewModel.unloadBind(type)
        }
    }

    companion object

    @Composable
    fun KeepScreenOn() {
        val view = LocalView.current
        // The screen stays on only while this composable is in composition and is released when it
        // is disposed.
        DisposableEffect(Unit) {
            view.keepScreenOn = true
            onDispose { view.keepScreenOn = false }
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

    fun isChromebook(context: Context): Boolean {
        val hasSystemFeature = context.packageManager.hasSystemFeature("android.hardware.type.pc")
        val isArc = Build.DEVICE.contains("cheets", ignoreCase = true) ||
            System.getProperty("ro.boot.container") == "arc"
        Timber.d("isPc: $hasSystemFeature, isArc: $isArc")
        // Both the PC feature and an ARC sign are required. Either the device name or the
        // container property counts as the ARC sign.
        return hasSystemFeature && isArc
    }

    private var cameraStreamingType = -1
    private var cameraLensFacing = 1
    private var autoRotateFlag: Boolean = false
    /**
     * Starting at the default rotation means the first reading that resolves to the default is
     * dropped rather than reported.
     */
    private var reportedRotation: Int = DEFAULT_DEVICE_ORIENTATION.rotation
    private var surface: Surface? = null
}
