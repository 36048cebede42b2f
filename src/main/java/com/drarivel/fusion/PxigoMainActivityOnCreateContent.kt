/*
 * Builds the activity's whole Compose tree: a navigation graph of permission, home, device and
 * settings pages, with a camera-sharing page and a PC extend-monitor screen drawn over it when
 * their view models say so. The composable turns the activity's view models into Compose State and
 * wraps the activity's handlers in remembered lambdas that it passes to the pages. The companion
 * holds the handlers those lambdas call, and most of them change fields on the activity and the
 * view models. The camera page shows only while module info is a GoModuleInfoOk and network info
 * is not null, so clearing either hides it. The extend screen shows only in the ExtendStart and
 * ExtendPreparing states.
 */
package com.drarivel.fusion

import android.app.PendingIntent
import android.content.Intent
import android.view.Surface
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.lifecycle.asFlow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.drarivel.core.CentralHost
import com.drarivel.page.home_page.HomePage
import com.drarivel.page.home_page.device_page.Device
import com.drarivel.page.home_page.main_page.Connected
import com.drarivel.page.home_page.settings_page.Settings
import com.drarivel.page.permission_page.BtPermissionPage
import com.drarivel.page.permission_page.CameraPermissionPage
import com.drarivel.page.permission_page.NotificationPermissionPage
import com.drarivel.page.permission_page.PrivacyPolicyPage
import com.drarivel.page.permission_page.StoragePermissionPage
import com.drarivel.page.permission_page.WriteSettingPage
import com.taldalio.camera_streaming.DeviceOrientation
import com.taldalio.camera_streaming.ShareCameraPage
import com.taldalio.camera_streaming.StreamingType
import com.taldalio.common.CameraEventStop
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.i
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.display_mirror.ResolutionSpecs
import com.taldalio.scanhelper.PairStep
import com.taldalio.scanqr.ScanActivity
import com.taldalio.tasks.pcExtendMonitor.ExtendIdle
import com.taldalio.tasks.pcExtendMonitor.ExtendPreparing
import com.taldalio.tasks.pcExtendMonitor.ExtendStart
import java.util.UUID
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class PxigoMainActivityOnCreateContent(private val activity: PxigoMainActivity, private val innerPadding: PaddingValues) {
    @Composable
    operator fun invoke() {
        val scope = rememberCoroutineScope()
        // Keyed on uiKey, so logUiUpdate runs once on first composition and again each time uiKey
        // changes. The scope from rememberCoroutineScope stays the same while this composable is
        // in the tree.
        LaunchedEffect(PxigoMainActivity.uiKey, scope) {
            logUiUpdate()
        }
        val navController = rememberNavController()
        val uiState = activity.uiStateModel.uiState.collectAsStateWithLifecycle()
        // Each remember(activity) keeps one lambda across recompositions, so pages get the same
        // callback instance each time. It is rebuilt only when the activity reference changes.
        val onScanAction = remember(activity) {
            { action: String, uuid: String, deviceName: String ->
                onScanActionRequest(activity, action, uuid, deviceName)
            }
        }
        val onMirror = remember(activity) {
            // The explicit suspend function type makes the literal a suspend lambda, so it may
            // call suspending code and pages must call it from a coroutine.
            val mirror: suspend (Boolean, Boolean) -> Boolean = { start, config -> activity.handleMirror(start, config) }
            mirror
        }
        // asFlow is wrapped in remember so the same Flow is collected across recompositions. A new
        // Flow each time would restart collection. The value is false until the LiveData first
        // emits.
        val mirroringRunning = remember(activity) { activity.mirroringViewModel.runningStatus.asFlow() }.collectAsState(false)
        val onResolutionChange = remember(activity) {
            { spec: ResolutionSpecs -> handleMirrorResolutionChanged(activity, spec) }
        }
        val onProjectionModeSelect = remember(activity) {
            { mode: Int -> handleProjectionModeSelected(activity, mode) }
        }
        val onCameraStreamingChange = remember(activity) {
            { lensFacing: Int, streamingType: Int -> onCameraStreaming(activity, lensFacing, streamingType) }
        }
        val onSendLog = remember(activity) {
            { timeType: String, timeDescription: String, problemType: String, problemDescription: String ->
                onSendLogRequest(activity, timeType, timeDescription, problemType, problemDescription)
            }
        }
        val onRequestAp = remember(activity) {
            { changeApReport: (Boolean) -> Unit -> activity.queryApInfo(changeApReport) }
        }
        // The pages ask for the link state with a callback; the answer comes from PxigoService.
        val serviceConnection = remember(activity) {
            { success: (Boolean) -> Unit ->
                activity.lifecycleScope.launch { success(activity.checkServiceConnection()) }
                // The explicit Unit makes the lambda type (..)->Unit instead of returning the Job
                // from launch.
                Unit
            }
        }
        val pairStep = activity.deviceBondViewModel.pairStep.collectAsState()
        val onStartScan = remember(activity) { { startScanActivity(activity) } }
        // uiState is the same State object on every recomposition, so this lambda keeps its
        // identity. onPairStepChanged reads uiState.value at call time, so it sees the current
        // Bluetooth flag.
        val onPairStepChange = remember(activity, uiState) {
            { step: PairStep, source: String -> onPairStepChanged(activity, uiState, step, source) }
        }
        val qrCodeUrl = activity.deviceBondViewModel.qrCodeUrl.collectAsState()
        val bondStep = activity.deviceBondViewModel.bondStep.collectAsState()
        val scanError = activity.deviceBondViewModel.scanError.collectAsState()
        val onClearScanError = remember(activity) { { clearDeviceScanError(activity) } }
        // pageCount is a lambda, so the pager reads the device list size when it needs it. With an
        // empty list the pager has 0 pages.
        val pagerState = rememberPagerState(pageCount = remember(uiState) { { getDeviceCount(uiState) } })

        // Each route reads uiState.value while composing, so a new uiState recomposes the page on
        // screen with the new snapshot.
        NavHost(navController, startDestination = "PrivacyPolicyPage") {
            composable("PrivacyPolicyPage") { PrivacyPolicyPage(navController) }
            composable("BtPermissionPage") { BtPermissionPage(navController) }
            composable("StoragePermissionPage") { StoragePermissionPage(navController) }
            composable("NotificationPermissionPage") { NotificationPermissionPage(navController) }
            composable("CameraPermissionPage") { CameraPermissionPage(navController) }
            composable("WriteSettingPage") { WriteSettingPage(navController, activity.preferenceUtility, uiState.value) }
            composable("HomePage") {
                HomePage(
                    navController, activity.preferenceUtility, serviceConnection, activity.clipboardOverviewViewModel,
                    activity.clipboardDb, onScanAction, onMirror, mirroringRunning, onResolutionChange,
                    onProjectionModeSelect, onCameraStreamingChange, onSendLog, onRequestAp, uiState.value, pairStep,
                    onStartScan, onPairStepChange, qrCodeUrl, bondStep, scanError, onClearScanError, pagerState
                )
            }
            composable("Connected") {
                Connected(
                    navController, activity.preferenceUtility, serviceConnection, onScanAction, onMirror, mirroringRunning,
                    onCameraStreamingChange, onResolutionChange, onProjectionModeSelect, activity.clipboardOverviewViewModel,
                    activity.clipboardDb, onRequestAp, uiState.value, pairStep, onStartScan, onPairStepChange, qrCodeUrl,
                    bondStep, scanError, onClearScanError, pagerState
                )
            }
            composable("Device") { Device(navController, uiState.value) }
            composable("Settings") { Settings(activity.preferenceUtility, onSendLog) }
        }
        // The key is the remembered scope, so startupNavigation runs once after the first
        // composition, when the NavHost graph already exists, and does not run on later
        // recompositions.
        LaunchedEffect(scope) {
            activity.startupNavigation(navController)
        }

        // Until the LiveData emits, streamingType starts at CameraVirtual and lensFacing at 1. The
        // others start from the LiveData's current value.
        val streamingType = remember(activity) { activity.cameraViewModel.streamingType.asFlow() }.collectAsState(StreamingType.CameraVirtual)
        val moduleInfo = remember(activity) { activity.cameraViewModel.moduleInfo.asFlow() }.collectAsState(activity.cameraViewModel.moduleInfo.value)
        // stopCameraSession and resetCameraSession clear module info and network info, which
        // removes this page on the next recomposition.
        if (moduleInfo.value is GoModuleInfoOk) {
            val networkInfo = remember(activity) { activity.cameraViewModel.networkInfo.asFlow() }.collectAsState(activity.cameraViewModel.networkInfo.value)
            val lensFacing = remember(activity) { activity.cameraViewModel.lensFacing.asFlow() }.collectAsState(1)
            val reportPendingIntent = remember(activity) { activity.cameraViewModel.reportPendingIntent.asFlow() }.collectAsState(activity.cameraViewModel.reportPendingIntent.value)
            val uiOrientation = remember(activity) {
                // Any orientation value that is not a DeviceOrientation, null included, maps to
                // rotation 0.
                activity.orientationViewModel.uiOrientation.asFlow().map { (it as? DeviceOrientation)?.rotation ?: 0 }
            }.collectAsState(0)
            val resInfo = remember(activity) { activity.cameraViewModel.resInfo.asFlow() }.collectAsState(activity.cameraViewModel.resInfo.value)
            if (networkInfo.value != null) {
                val onCameraPageLaunch = remember { { logCameraPageLaunch() } }
                val onCameraPageClose = remember { { logCameraPageClose() } }
                // Keyed on the State holder, not its value. The handler reads
                // reportPendingIntent.value when the user acts.
                val onStopCamera = remember(activity, reportPendingIntent) {
                    { stopCameraSession(activity, reportPendingIntent) }
                }
                val onLensFacingChange = remember(activity) {
                    { newFacing: Int -> setCameraLensFacing(activity, newFacing) }
                }
                val onResetCamera = remember(activity, reportPendingIntent) {
                    { resetCameraSession(activity, reportPendingIntent) }
                }
                ShareCameraPage(
                    Modifier.padding(bottom = innerPadding.calculateBottomPadding()).fillMaxWidth().fillMaxHeight(),
                    onCameraPageLaunch, onCameraPageClose, onStopCamera, onLensFacingChange, onResetCamera,
                    resInfo, streamingType, lensFacing, moduleInfo, networkInfo, reportPendingIntent, uiOrientation,
                    mutableStateOf(activity.isTabletDevice(activity))
                )
            }
        }

        // collectAsState is read with .value here, so each change of extendState recomposes this
        // when block.
        val extendState = remember(activity) { activity.pcExtendMonitorViewModel.extendState.asFlow() }
            .collectAsState(activity.pcExtendMonitorViewModel.extendState.value).value
        // The remembers inside the ExtendStart/ExtendPreparing branch are dropped when the state
        // leaves those cases and are rebuilt on the next entry. The screen is composed only in
        // that branch, so ExtendIdle and null show nothing.
        when (extendState) {
            is ExtendIdle -> d(Tags.Activity, "ExtendIdle")
            is ExtendStart, is ExtendPreparing -> {
                d(Tags.Activity, "ExtendStart")
                val onStopExtend = remember(activity) { { stopExtendMonitor(activity) } }
                val onSurfaceAvailable = remember(activity) {
                    { newSurface: Surface -> handleSurfaceAvailable(activity, newSurface) }
                }
                val onSurfaceDestroyed = remember(activity) {
                    { surface: Surface -> handleSurfaceDestroyed(activity, surface) }
                }
                activity.PcExtendMonitorScreen(extendState, onStopExtend, onSurfaceAvailable, onSurfaceDestroyed)
            }
            null -> {}
        }
    }

    companion object {


        private fun logCameraPageLaunch() {
            i(Tags.Activity, "launch Camera Page")
        }


        private fun logCameraPageClose() {
            i(Tags.Activity, "close Camera Page")
        }


        /**
         * Runs when the extend screen's surface is ready. When the stored session UUID equals the
         * value compared below, it only moves the state to ExtendIdle, which removes the screen
         * and drops the surface. Otherwise it stores the surface on the activity, then marks the
         * state ExtendPreparing, then calls startDecoder.
         */
        private fun handleSurfaceAvailable(activity: PxigoMainActivity, newSurface: Surface) {
            // An all-zero UUID means no extend session has been set up
            if (activity.preferenceUtility.extendSessionUuid == UUID(0L, 0L)) {
                activity.pcExtendMonitorViewModel.setExtendState(ExtendIdle())
            } else {
                activity.surface = newSurface
                activity.pcExtendMonitorViewModel.setExtendState(ExtendPreparing())
                activity.startDecoder()
            }
        }


        /**
         * Runs when the extend surface goes away. It clears the surface and stops the decoder,
         * then resets both readiness flags so a later surface starts fresh. The shared tracker
         * then chooses between two follow-ups.
         */
        private fun handleSurfaceDestroyed(activity: PxigoMainActivity, surface: Surface) {
            activity.surface = null
            activity.mDecoder?.stopDecoder()

            activity.isSurfaceReady = false
            activity.decoderStarted = false

            val tracker = CentralHost.ReceiveServerStopTracker
            d(Tags.Activity, "stopCommandReceived: " + tracker.stopCommandReceived)
            // A stop that came from the server is consumed here: the flag goes back to false, so
            // the next surface loss is treated as local. For example, a surface loss with the flag
            // true only logs and resets it. A surface loss with the flag false sets extendPause
            // and sends the pause broadcast.
            if (tracker.stopCommandReceived) {
                d(Tags.Activity, "stop from server")
                tracker.stopCommandReceived = false
            } else {
                activity.preferenceUtility.extendPause = true

                activity.sendBroadcast(Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_PAUSE_EXTEND"))
            }
        }


        /**
         * Ends the camera session: it resets the session id to 0 and clears module info and
         * network info, which hides ShareCameraPage. It then notifies whoever supplied the report
         * PendingIntent. With no PendingIntent it returns after the local reset.
         */
        private fun stopCameraSession(activity: PxigoMainActivity, reportPendingIntent: State<PendingIntent?>) {
            activity.cameraSessionId = 0L
            activity.cameraViewModel.clearModuleInfo()
            activity.cameraViewModel.setNetworkInformation(null)
            activity.updatePendingIntent(activity, false)

            val pi = reportPendingIntent.value ?: return
            // The fill-in Intent's extras are merged into the PendingIntent's own intent when it
            // is sent. CameraEventStop must be Parcelable or Serializable for putExtra to accept
            // it.
            val intentFillIn = Intent()
            intentFillIn.putExtra(
                "com.taldalio.common.BUNDLE_KEY_CAMERA_EVENT",
                CameraEventStop()
            )
            pi.send(activity, 0, intentFillIn)
        }


        /**
         * With no mirrorHelper the call is skipped and the spec is ignored.
         */
        private fun handleMirrorResolutionChanged(activity: PxigoMainActivity, spec: ResolutionSpecs) {
            activity.mirrorHelper?.setResolution(spec)
        }


        /**
         * Passes on the activity's Boolean result to the page that made the selection.
         */
        private fun handleProjectionModeSelected(activity: PxigoMainActivity, mode: Int): Boolean {
            return activity.onProjectionModeSelect(mode)
        }


        /**
         * The activity always records the requested step. The view model gets it only while
         * Bluetooth is enabled: for example, a step chosen with Bluetooth off is stored on the
         * activity, but the view model is set to PairStep.Idle.
         */
        private fun onPairStepChanged(activity: PxigoMainActivity, uiState: State<UiState>, step: PairStep, source: String) {
            activity.setPairStep(step, source)

            d(Tags.Activity, "set pair step: " + step + " (" + source + ")")
            val isBtEnabled = uiState.value.isBluetoothEnabled
            if (isBtEnabled) {
                activity.deviceBondViewModel.setPairStep(step)
            } else {
                d(Tags.Activity, "bt disable")
                activity.deviceBondViewModel.setPairStep(PairStep.Idle)
            }
        }


        private fun onScanActionRequest(activity: PxigoMainActivity, action: String, uuid: String, deviceName: String) {
            activity.onScanAction(action, uuid, deviceName)
        }


        private fun onSendLogRequest(
            activity: PxigoMainActivity,
            timeType: String,
            timeDescription: String,
            problemType: String,
            problemDescription: String
        ) {
            activity.onSendLog(timeType, timeDescription, problemType, problemDescription)
        }


        /**
         * Reads the current device list each time the pager asks, so the page count follows device
         * list changes.
         */
        private fun getDeviceCount(uiState: State<UiState>): Int {
            return uiState.value.deviceList.size
        }


        /**
         * The result of ScanActivity comes back through the callback that requestScan was
         * registered with, not through this call.
         */
        private fun startScanActivity(activity: PxigoMainActivity) {
            activity.requestScan.launch(Intent(activity, ScanActivity::class.java))
        }


        /**
         * Sets the state to ExtendIdle first, which removes the extend screen on the next
         * recomposition. It then stops receiving and unbinds only while isBound is true and clears
         * that flag, so a repeated call does not unbind again. unbindService throws
         * IllegalArgumentException for a connection that is not bound.
         */
        private fun stopExtendMonitor(activity: PxigoMainActivity) {
            activity.pcExtendMonitorViewModel.setExtendState(ExtendIdle())
            if (activity.isBound) {
                activity.pcExtendMonitorService?.stopReceiving()
                activity.unbindService(activity.pcExtendServiceConnection)
                activity.isBound = false
            }

            // The decoder is stopped and the manual-stop broadcast is sent even when no service
            // was bound.
            activity.mDecoder?.stopDecoder()
            activity.sendBroadcast(Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND"))
        }


        /**
         * Performs the same steps as stopCameraSession: it resets the session id to 0, clears
         * module info and network info, and sends CameraEventStop through the report PendingIntent
         * when there is one.
         */
        private fun resetCameraSession(activity: PxigoMainActivity, reportPendingIntent: State<PendingIntent?>) {
            activity.cameraSessionId = 0L
            activity.cameraViewModel.clearModuleInfo()
            activity.cameraViewModel.setNetworkInformation(null)
            activity.updatePendingIntent(activity, false)

            val pi = reportPendingIntent.value ?: return
            val intentFillIn = Intent()
            intentFillIn.putExtra(
                "com.taldalio.common.BUNDLE_KEY_CAMERA_EVENT",
                CameraEventStop()
            )
            pi.send(activity, 0, intentFillIn)
        }


        private fun onCameraStreaming(activity: PxigoMainActivity, lensFacing: Int, streamingType: Int) {
            activity.onCameraStreamingFunction(lensFacing, streamingType)
        }


        /**
         * Keeps the activity field and the view model in step. The view model update reaches the
         * lensFacing state collected for ShareCameraPage.
         */
        private fun setCameraLensFacing(activity: PxigoMainActivity, newFacing: Int) {
            activity.cameraLensFacing = newFacing
            activity.cameraViewModel.setLensFacing(newFacing)
        }


        /**
         * Clearing the error updates the scanError state that the home and connected pages
         * collect.
         */
        private fun clearDeviceScanError(activity: PxigoMainActivity) {
            activity.deviceBondViewModel.clearScanError()
        }
    }
}
