/*
 * Composes the main activity's UI on each invocation. It remembers a coroutine scope and a
 * navigation controller, and it keeps a UI state that the UiState flow updates while the lifecycle
 * is at least STARTED. Activity handlers are wrapped in remembered callbacks and passed into a
 * ten-route navigation graph. After the graph, it may add two more screens: the camera sharing
 * page, shown only when the camera module info is GoModuleInfoOk and network info is non-null, and
 * the PC extend monitor screen, shown only while the extend state is ExtendStart or
 * ExtendPreparing. The companion helpers change fields and view models on the one activity passed
 * in at construction.
 */
package com.drarivel.fusion

import D2.G_2
import D2.J_2
import D2.Q_2
import E2.x_2
import X3.E0_2
import X3.G0_2
import X3.I0_2
import X3.M0_2
import X3.U_2
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.Surface
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.drarivel.core.CentralHost
import com.taldalio.camera_streaming.CameraActivityKt
import com.taldalio.camera_streaming.StreamingType
import com.taldalio.common.CameraEventStop
import com.taldalio.common.Tags
import com.taldalio.common.TagsKt
import com.taldalio.devstub.GoModuleInfo
import com.taldalio.devstub.GoModuleInfoOk
import com.taldalio.display_mirror.ResolutionSpecs
import com.taldalio.scanhelper.PairStep
import com.taldalio.scanhelper.ScanActivity
import com.taldalio.tasks.pcExtendMonitor.ExtendIdle
import com.taldalio.tasks.pcExtendMonitor.ExtendPreparing
import com.taldalio.tasks.pcExtendMonitor.ExtendStart
import com.taldalio.tasks.pcExtendMonitor.ExtendState
import e0.O_2
import h0.E_2
import h0.I_2
import java.util.Arrays
import x0.J0_2
import x0.P0_2
import x0.P_2
import x0.X_2
import x0.d_2
import x0.m_2
import x0.p_2
import x0.w_2

/**
 * Root content of the main activity: the navigation graph, the camera sharing page
 * and the PC extend monitor screen.
 */
@Suppress("UNCHECKED_CAST")
internal class PxigoMainContent(
    private val activity: PxigoMainActivity,
    private val innerPadding: O_2,
) : Function2<m_2, Int, Unit> {

    /**
     * Becomes the onRequestScan callback, which buildNavGraph hands to both the HomePage and
     * Connected routes. The explicit ScanActivity intent goes to the activity's requestScan
     * object.
     */
    private fun launchScanActivity() {
        activity.requestScan.a(Intent(activity, ScanActivity::class.java))
    }

    /**
     * Every helper takes the activity (and, where needed, a state object) as an argument. This
     * lets the remembered lambdas in invoke capture only the values they are keyed on.
     */
    companion object {
        /**
         * Wired to the camera page's reset callback. It zeroes the session id, clears module and
         * network info in the camera view model, and calls updatePendingIntent with false. Then it
         * reads the report pending intent from the given state. Only when that intent is non-null
         * is a CameraEventStop sent through it. With null, only the local reset happens.
         */
        private fun resetCameraSession(activity: PxigoMainActivity, stateValue: P0_2) {
            activity.cameraSessionId = 0L
            activity.getCameraViewModel().clearModuleInfo()
            activity.getCameraViewModel().setNetworkInformation(null)
            updatePendingIntent(activity, activity, false)
            val pendingIntent = stateValue.getValue() as PendingIntent?
            if (pendingIntent != null) {
                val intent = Intent()
                intent.putExtra("com.taldalio.common.BUNDLE_KEY_CAMERA_EVENT", CameraEventStop())
                // PendingIntent.send with a fill-in intent adds the camera event extra to the
                // intent the pending intent was built with. The 0 is the result code.
                pendingIntent.send(activity, 0, intent)
            }
        }

        /**
         * Wired to the camera page's stop callback. It runs the same steps as resetCameraSession,
         * in the same order. Both callbacks are rebuilt when the activity or the report pending
         * intent state changes.
         */
        private fun stopCameraSession(activity: PxigoMainActivity, stateValue: P0_2) {
            activity.cameraSessionId = 0L
            activity.getCameraViewModel().clearModuleInfo()
            activity.getCameraViewModel().setNetworkInformation(null)
            updatePendingIntent(activity, activity, false)
            val pendingIntent = stateValue.getValue() as PendingIntent?
            if (pendingIntent != null) {
                val intent = Intent()
                intent.putExtra("com.taldalio.common.BUNDLE_KEY_CAMERA_EVENT", CameraEventStop())
                pendingIntent.send(activity, 0, intent)
            }
        }

        private fun logCloseCameraPage() {
            TagsKt.i(Tags.Activity, "close Camera Page")
        }

        /**
         * The activity field and the camera view model are updated together. The lensFacing value
         * given to ShareCameraPage is read from that same view model.
         */
        private fun setCameraLensFacing(activity: PxigoMainActivity, lensFacing: Int) {
            activity.cameraLensFacing = lensFacing
            activity.getCameraViewModel().setLensFacing(lensFacing)
        }

        private fun logLaunchCameraPage() {
            TagsKt.i(Tags.Activity, "launch Camera Page")
        }

        /**
         * Sets ExtendIdle first, so the extend state read in invoke moves the when into its idle
         * branch and the monitor screen is no longer composed. The service is unbound only while
         * isBound is true, and isBound is then cleared, so a repeated call does not unbind twice.
         * The decoder stop is skipped when mDecoder is null. The manual stop broadcast is sent
         * last, on every call.
         */
        private fun stopPcExtend(activity: PxigoMainActivity) {
            activity.getPcExtendMonitorViewModel().setExtendState(ExtendIdle())
            if (activity.isBound) {
                activity.unbindService(activity.pcExtendServiceConnection)
                activity.isBound = false
            }
            activity.mDecoder?.stopDecoder()
            activity.sendBroadcast(Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_MANUAL_STOP_EXTEND"))
        }

        /**
         * Backs onClearScanError, which both the HomePage and Connected routes receive.
         */
        private fun clearScanError2(activity: PxigoMainActivity) {
            activity.getDeviceBondViewModel().clearScanError()
        }

        /**
         * The surface is stored before startDecoder is called, so it is already on the activity
         * when the decoder starts. ExtendPreparing keeps the monitor screen composed.
         */
        private fun onSurfaceAvailable(activity: PxigoMainActivity, surface: Surface) {
            activity.surface = surface
            activity.getPcExtendMonitorViewModel().setExtendState(ExtendPreparing())
            activity.startDecoder()
        }

        /**
         * Clears the surface and the decoder flags, then reads the shared ReceiveServerStopTracker
         * flag. If the server sent a stop, the flag is reset to false, so the next surface loss
         * counts as a local pause. Otherwise the extend pause preference is set and a pause
         * broadcast is sent. Example: flag true means log and reset only; flag false means
         * preference plus broadcast.
         */
        private fun onSurfaceDestroyed(activity: PxigoMainActivity, surface: Surface?) {
            activity.surface = null
            activity.mDecoder?.stopDecoder()
            activity.isSurfaceReady = false
            activity.decoderStarted = false
            val tracker = CentralHost.ReceiveServerStopTracker
            TagsKt.d(Tags.Activity, "stopCommandReceived: " + tracker.getStopCommandReceived())
            if (tracker.getStopCommandReceived()) {
                TagsKt.d(Tags.Activity, "stop from server")
                tracker.setStopCommandReceived(false)
            } else {
                // The surface went away without a stop from the server: pause the extend session.
                activity.preferenceUtility.setExtendPause(true)
                activity.sendBroadcast(Intent("com.taldalio.tasks.pcExtendMonitor.ACTION_PAUSE_EXTEND"))
            }
        }

        private fun onCameraStreaming(activity: PxigoMainActivity, surfaceWidth: Int, surfaceHeight: Int) {
            activity.onCameraStreamingFunction(surfaceWidth, surfaceHeight)
        }

        /**
         * If mirrorHelper is null, the resolution change is dropped without any effect.
         */
        private fun applyResolution(activity: PxigoMainActivity, resolutionSpecs: ResolutionSpecs) {
            activity.mirrorHelper?.setResolution(resolutionSpecs)
        }

        /**
         * Reads the UiState held in the remembered state at call time. It backs the deviceCount
         * lambda given to the lazy list state.
         */
        private fun getDeviceListSize(stateValue: P0_2): Int {
            return (stateValue.getValue() as UiState).getDeviceList().size
        }

        private fun selectProjectionMode(activity: PxigoMainActivity, projectionMode: Int): Boolean {
            return activity.onProjectionModeSelect(projectionMode)
        }

        /**
         * The activity always records the requested step. The bond view model gets it only while
         * the current UiState reports Bluetooth enabled; otherwise it is set to PairStep.Idle.
         * Example: asking for any step with Bluetooth off logs "set pair step" and then "bt
         * disable", and leaves the view model at Idle.
         */
        private fun applyPairStep(activity: PxigoMainActivity, stateValue: P0_2, step: PairStep, source: String) {
            activity.setPairStep(step, source)
            TagsKt.d(Tags.Activity, "set pair step: $step ($source)")
            if ((stateValue.getValue() as UiState).isBluetoothEnabled()) {
                activity.getDeviceBondViewModel().setPairStep(step)
            } else {
                TagsKt.d(Tags.Activity, "bt disable")
                activity.getDeviceBondViewModel().setPairStep(PairStep.Idle)
            }
        }

        private fun sendLog(
            activity: PxigoMainActivity,
            timeType: String,
            timeDescription: String,
            problemType: String,
            problemDescription: String,
        ) {
            activity.onSendLog(timeType, timeDescription, problemType, problemDescription)
        }

        private fun scanAction(activity: PxigoMainActivity, action: String, uuid: String, deviceName: String) {
            activity.onScanAction(action, uuid, deviceName)
        }

        /**
         * Arguments are bound by position, so several parameter names do not match what invoke
         * passes. surface gets onScanAction, transferType gets onMirror, bindDevice gets
         * onProjectionModeSelect, bondDevice gets onCameraStreamingChange, scanDevice gets
         * onSendLog, logReview gets onRequestAp, onRequestScanTablet gets onRequestScan, and
         * clearScanError gets onSetPairStep.
         */
        private fun buildNavGraph(
            navController: J_2,
            activity: PxigoMainActivity,
            stateValue: P0_2,
            serviceConnection: (Any?) -> Unit,
            surface: (String, String, String) -> Unit,
            transferType: (Any?, Any?, Any?) -> Any?,
            mirroringRunning: P0_2,
            onResolutionChange: (ResolutionSpecs) -> Unit,
            bindDevice: (Int) -> Boolean,
            bondDevice: (Int, Int) -> Unit,
            scanDevice: (String, String, String, String) -> Unit,
            logReview: (Any?) -> Unit,
            pairStep: P0_2,
            onRequestScanTablet: () -> Unit,
            clearScanError: (PairStep, String) -> Unit,
            qrCodeUrl: P0_2,
            bondStep: P0_2,
            scanError: P0_2,
            onClearScanError: () -> Unit,
            rememberLazyListState: E_2,
            navGraphBuilder: G_2,
        ) {
            // Each route pairs a name with F0.a_2 of a number, a page object and true. The five
            // permission routes capture only navController.
            E0_2.a(
                navGraphBuilder,
                "PrivacyPolicyPage",
                F0.a_2(-2065451679, `PxigoMainActivity$onCreate$2$1$1$2$1$1`(navController), true),
            )
            E0_2.a(
                navGraphBuilder,
                "BtPermissionPage",
                F0.a_2(-631641078, `PxigoMainActivity$onCreate$2$1$1$2$1$2`(navController), true),
            )
            E0_2.a(
                navGraphBuilder,
                "StoragePermissionPage",
                F0.a_2(421395689, `PxigoMainActivity$onCreate$2$1$1$2$1$3`(navController), true),
            )
            E0_2.a(
                navGraphBuilder,
                "NotificationPermissionPage",
                F0.a_2(1474432456, `PxigoMainActivity$onCreate$2$1$1$2$1$4`(navController), true),
            )
            E0_2.a(
                navGraphBuilder,
                "CameraPermissionPage",
                F0.a_2(-1767498073, `PxigoMainActivity$onCreate$2$1$1$2$1$5`(navController), true),
            )
            // WriteSettingPage also receives the activity and the shared UiState holder.
            E0_2.a(
                navGraphBuilder,
                "WriteSettingPage",
                F0.a_2(-714461306, `PxigoMainActivity$onCreate$2$1$1$2$1$6`(navController, activity, stateValue), true),
            )
            // HomePage receives every callback and state passed to buildNavGraph except the
            // builder itself.
            E0_2.a(
                navGraphBuilder,
                "HomePage",
                F0.a_2(
                    338575461,
                    `PxigoMainActivity$onCreate$2$1$1$2$1$7`(
                        navController,
                        activity,
                        serviceConnection,
                        surface,
                        transferType,
                        mirroringRunning,
                        onResolutionChange,
                        bindDevice,
                        bondDevice,
                        scanDevice,
                        logReview,
                        pairStep,
                        onRequestScanTablet,
                        clearScanError,
                        qrCodeUrl,
                        bondStep,
                        scanError,
                        onClearScanError,
                        rememberLazyListState,
                        stateValue,
                    ),
                    true,
                ),
            )
            // Connected gets the same values as HomePage except scanDevice, which is the send-log
            // callback. Its constructor takes bondDevice ahead of onResolutionChange, so argument
            // order must follow this class, not HomePage.
            E0_2.a(
                navGraphBuilder,
                "Connected",
                F0.a_2(
                    1391612228,
                    `PxigoMainActivity$onCreate$2$1$1$2$1$8`(
                        navController,
                        activity,
                        serviceConnection,
                        surface,
                        transferType,
                        mirroringRunning,
                        bondDevice,
                        onResolutionChange,
                        bindDevice,
                        logReview,
                        pairStep,
                        onRequestScanTablet,
                        clearScanError,
                        qrCodeUrl,
                        bondStep,
                        scanError,
                        onClearScanError,
                        rememberLazyListState,
                        stateValue,
                    ),
                    true,
                ),
            )
            // Device needs only navController and the UiState holder, from which device data is
            // read.
            E0_2.a(
                navGraphBuilder,
                "Device",
                F0.a_2(-1850318301, `PxigoMainActivity$onCreate$2$1$1$2$1$9`(navController, stateValue), true),
            )
            // Settings receives scanDevice, which here is the send-log callback built from
            // sendLog.
            E0_2.a(
                navGraphBuilder,
                "Settings",
                F0.a_2(-797281534, `PxigoMainActivity$onCreate$2$1$1$2$1$10`(activity, scanDevice), true),
            )
        }
    }

    // Each callback below is kept in the composer's slot table and only recreated
    // when one of the values it captures has changed.
    override fun invoke(composer: m_2, changed: Int) {
        // When the low two bits of changed equal 2 and B() is true, P() is called and the method
        // returns before any state, callback or screen below is touched.
        if ((changed and 3) == 2) {
            val p = composer as p_2
            if (p.B()) {
                p.P()
                return
            }
        }
        val p = composer as p_2
        // This first slot is filled once with a w_2 built from d_2.A(p). Its e field,
        // affinityInfo, is shared by the uiKey effect and the nav effect further down.
        var scopeSlot = p.K()
        val empty = x0.l_2.a
        val lifecycleContext = W5.i_2.e
        if (scopeSlot === empty) {
            val scopeHolder = w_2(d_2.A(p))
            p.e0(scopeHolder)
            scopeSlot = scopeHolder
        }
        val affinityInfo = (scopeSlot as w_2).e
        val uiKey = PxigoMainActivity.uiKey
        // Every p.U(...) here is closed by p.p(false) before the next one opens. Keep these pairs
        // balanced and in the same order, because each later K() read depends on that sequence.
        p.U(917696650)
        var uiKeyEffect = p.K()
        if (uiKeyEffect === empty) {
            uiKeyEffect = `PxigoMainActivity$onCreate$2$1$1$1$1`(null)
            p.e0(uiKeyEffect)
        }
        p.p(false)
        // The uiKey effect object is built only the first time (empty check, no change keys) and
        // is passed to d_2.g with uiKey and affinityInfo.
        d_2.g(uiKey, affinityInfo, uiKeyEffect as suspend Any?.() -> Unit, p)

        val navigators = arrayOfNulls<Q_2>(0)
        val context = p.k(AndroidCompositionLocals_androidKt.b) as Context
        val saverInputs = Arrays.copyOf(navigators, 0)
        val navSaveMode = E2.w_2.e
        val navRestore = x_2(context, 0)
        H0.n_2.a
        val navSaver = h3.e_2(navSaveMode, 4, navRestore)
        // The nav controller factory B1.b_2(3, context) is rebuilt whenever the context read from
        // the composition local changes.
        val contextChanged = p.h(context)
        var navFactory = p.K()
        if (contextChanged || navFactory === empty) {
            navFactory = B1.b_2(3, context)
            p.e0(navFactory)
        }
        val navController = M0_2.b(saverInputs, navSaver, navFactory as () -> Any, p, 0, 4) as J_2

        // The four keys are the flow, the lifecycle, STARTED and lifecycleContext. The collector
        // below is rebuilt whenever any of them changes, and the same four keys go to d_2.h with
        // the J0_2 job.
        val lifecycleKeys = arrayOfNulls<Any>(4)
        val uiStateFlow = activity.getUiStateModel().getUiState()
        lifecycleKeys[0] = uiStateFlow
        val lifecycleOwner = p.k(y2.e_2.a) as LifecycleOwner
        val minActiveState = Lifecycle.State.STARTED
        val value = uiStateFlow.getValue()
        val lifecycle = lifecycleOwner.lifecycle
        lifecycleKeys[1] = lifecycle
        lifecycleKeys[2] = minActiveState
        lifecycleKeys[3] = lifecycleContext
        val collectChanged = p.h(lifecycle) or p.f(minActiveState) or p.h(lifecycleContext) or p.h(uiStateFlow)
        var collectorSlot = p.K()
        if (collectChanged || collectorSlot === empty) {
            collectorSlot = y2.c_2(lifecycle, minActiveState, lifecycleContext, uiStateFlow, null)
            p.e0(collectorSlot)
        }
        val collector = collectorSlot as suspend Any?.() -> Unit
        var uiStateSlot = p.K()
        val policy = P_2.V
        // uiState is created once, from the flow's value at first composition, under policy P_2.V.
        // The first frame therefore has a value before any collection runs.
        if (uiStateSlot === empty) {
            uiStateSlot = d_2.N(value, policy)
            p.e0(uiStateSlot)
        }
        val uiState = uiStateSlot as X_2
        val produceKeys = Arrays.copyOf(lifecycleKeys, 4)
        val collectorChanged = p.h(collector)
        var produceSlot = p.K()
        // The J0_2 job is rebuilt only when the collector changes. It pairs that collector with
        // the uiState holder.
        if (collectorChanged || produceSlot === empty) {
            produceSlot = J0_2(collector, uiState, null)
            p.e0(produceSlot)
        }
        d_2.h(produceKeys, produceSlot as suspend Any?.() -> Unit, p)

        p.U(917707261)
        val scanActionChanged = p.h(activity)
        var scanActionSlot = p.K()
        // Keyed only on the activity, like most callbacks here. A new activity instance rebuilds
        // them all.
        if (scanActionChanged || scanActionSlot === empty) {
            scanActionSlot = { action: String, uuid: String, deviceName: String ->
                scanAction(activity, action, uuid, deviceName)
            }
            p.e0(scanActionSlot)
        }
        val onScanAction = scanActionSlot as (String, String, String) -> Unit
        p.p(false)

        p.U(917712651)
        val mirrorChanged = p.h(activity)
        var mirrorSlot = p.K()
        if (mirrorChanged || mirrorSlot === empty) {
            mirrorSlot = `PxigoMainActivity$onCreate$2$1$1$onMirror$1$1`(activity, null)
            p.e0(mirrorSlot)
        }
        val onMirror = mirrorSlot as (Any?, Any?, Any?) -> Any?
        p.p(false)

        // The mirroring running status starts as false until the view model's flow supplies a
        // value.
        val mirroringRunning = I0_2.a(activity.getMirroringViewModel().getRunningStatus(), false, p, 48)

        p.U(917720420)
        val resolutionChanged = p.h(activity)
        var resolutionSlot = p.K()
        if (resolutionChanged || resolutionSlot === empty) {
            resolutionSlot = { spec: ResolutionSpecs -> applyResolution(activity, spec) }
            p.e0(resolutionSlot)
        }
        val onResolutionChange = resolutionSlot as (ResolutionSpecs) -> Unit
        p.p(false)

        p.U(917724799)
        val projectionChanged = p.h(activity)
        var projectionSlot = p.K()
        if (projectionChanged || projectionSlot === empty) {
            projectionSlot = { projectionMode: Int -> selectProjectionMode(activity, projectionMode) }
            p.e0(projectionSlot)
        }
        val onProjectionModeSelect = projectionSlot as (Int) -> Boolean
        p.p(false)

        p.U(917728203)
        val streamingChanged = p.h(activity)
        var streamingSlot = p.K()
        if (streamingChanged || streamingSlot === empty) {
            streamingSlot = { surfaceWidth: Int, surfaceHeight: Int ->
                onCameraStreaming(activity, surfaceWidth, surfaceHeight)
            }
            p.e0(streamingSlot)
        }
        val onCameraStreamingChange = streamingSlot as (Int, Int) -> Unit
        p.p(false)

        p.U(917738416)
        val sendLogChanged = p.h(activity)
        var sendLogSlot = p.K()
        if (sendLogChanged || sendLogSlot === empty) {
            sendLogSlot = { timeType: String, timeDescription: String, problemType: String, problemDescription: String ->
                sendLog(activity, timeType, timeDescription, problemType, problemDescription)
            }
            p.e0(sendLogSlot)
        }
        val onSendLog = sendLogSlot as (String, String, String, String) -> Unit
        p.p(false)

        p.U(917751322)
        val requestApChanged = p.h(activity)
        var requestApSlot = p.K()
        if (requestApChanged || requestApSlot === empty) {
            requestApSlot = `PxigoMainActivity$onCreate$2$1$1$onRequestAp$1$1`(activity)
            p.e0(requestApSlot)
        }
        p.p(false)
        val onRequestAp = requestApSlot as (Any?) -> Unit

        p.U(917754624)
        val serviceConnectionChanged = p.h(activity)
        var serviceConnectionSlot = p.K()
        if (serviceConnectionChanged || serviceConnectionSlot === empty) {
            serviceConnectionSlot = `PxigoMainActivity$onCreate$2$1$1$serviceConnection$1$1`(activity)
            p.e0(serviceConnectionSlot)
        }
        p.p(false)
        val serviceConnection = serviceConnectionSlot as (Any?) -> Unit

        // pairStep, qrCodeUrl, bondStep and scanError are state values read from the bond view
        // model and passed unchanged into the graph.
        val pairStep = d_2.w(activity.getDeviceBondViewModel().getPairStep(), p)

        p.U(917762132)
        val requestScanChanged = p.h(activity)
        var requestScanSlot = p.K()
        if (requestScanChanged || requestScanSlot === empty) {
            requestScanSlot = { launchScanActivity() }
            p.e0(requestScanSlot)
        }
        val onRequestScan = requestScanSlot as () -> Unit
        p.p(false)

        p.U(917779547)
        // Also keyed on uiState, because applyPairStep reads the Bluetooth flag from it.
        val pairStepChanged = p.h(activity) or p.f(uiState)
        var pairStepSlot = p.K()
        if (pairStepChanged || pairStepSlot === empty) {
            pairStepSlot = { step: PairStep, source: String -> applyPairStep(activity, uiState, step, source) }
            p.e0(pairStepSlot)
        }
        val onSetPairStep = pairStepSlot as (PairStep, String) -> Unit
        p.p(false)

        val qrCodeUrl = d_2.w(activity.getDeviceBondViewModel().getQrCodeUrl(), p)
        val bondStep = d_2.w(activity.getDeviceBondViewModel().getBondStep(), p)
        val scanError = d_2.w(activity.getDeviceBondViewModel().getScanError(), p)

        p.U(917808127)
        val clearScanErrorChanged = p.h(activity)
        var clearScanErrorSlot = p.K()
        if (clearScanErrorChanged || clearScanErrorSlot === empty) {
            clearScanErrorSlot = { clearScanError2(activity) }
            p.e0(clearScanErrorSlot)
        }
        val onClearScanError = clearScanErrorSlot as () -> Unit
        p.p(false)

        p.U(917813938)
        // The lambda reads the list size when it is called, not when it is built. Example: if
        // UiState gains a third device, the same lambda then returns 3.
        val deviceCountChanged = p.f(uiState)
        var deviceCountSlot = p.K()
        if (deviceCountChanged || deviceCountSlot === empty) {
            deviceCountSlot = { getDeviceListSize(uiState) }
            p.e0(deviceCountSlot)
        }
        val deviceCount = deviceCountSlot as () -> Int
        p.p(false)

        h0.J_2.a
        val stateInputs = arrayOfNulls<Any>(0)
        val stateSaver = h0.d_2.H
        // The factory I_2(0, 0.0f, deviceCount) is rebuilt when the deviceCount lambda changes.
        // After remembering, G is set to the current lambda on every pass, including when the
        // state came from the saver rather than the factory.
        val stateChanged = p.c(0.0f) or p.f(deviceCount)
        var stateFactory = p.K()
        if (stateChanged || stateFactory === empty) {
            stateFactory = I_2(0, 0.0f, deviceCount)
            p.e0(stateFactory)
        }
        val rememberLazyListState = M0_2.b(stateInputs, stateSaver, stateFactory as () -> Any, p, 0, 4) as h0.d_2
        rememberLazyListState.G.setValue(deviceCount)

        p.U(917823862)
        // These keys must cover every value the graph lambda captures. A new parameter passed to
        // buildNavGraph needs a matching key here, or the graph keeps an old value.
        val navGraphChanged = p.h(navController) or p.h(activity) or p.f(uiState) or
            p.h(serviceConnection) or p.f(onScanAction) or p.h(onMirror) or
            p.f(mirroringRunning) or
            p.f(onResolutionChange) or p.f(onProjectionModeSelect) or p.f(onCameraStreamingChange) or
            p.f(onSendLog) or p.f(onRequestAp) or p.f(pairStep) or
            p.f(onRequestScan) or p.f(onSetPairStep) or p.f(qrCodeUrl) or p.f(bondStep) or p.f(scanError) or
            p.f(onClearScanError) or p.f(rememberLazyListState)
        var navGraphSlot = p.K()
        if (navGraphChanged || navGraphSlot === empty) {
            navGraphSlot = { navGraphBuilder: G_2 ->
                buildNavGraph(
                    navController,
                    activity,
                    uiState,
                    serviceConnection,
                    onScanAction,
                    onMirror,
                    mirroringRunning,
                    onResolutionChange,
                    onProjectionModeSelect,
                    onCameraStreamingChange,
                    onSendLog,
                    onRequestAp,
                    pairStep,
                    onRequestScan,
                    onSetPairStep,
                    qrCodeUrl,
                    bondStep,
                    scanError,
                    onClearScanError,
                    rememberLazyListState,
                    navGraphBuilder,
                )
            }
            p.e0(navGraphSlot)
        }
        val navGraph = navGraphSlot as (G_2) -> Unit
        p.p(false)
        // The graph lambda is attached here, after navController exists and before the nav effect
        // below, which also captures navController.
        G0_2.b(navController, null, null, null, null, null, null, null, null, navGraph, p, 48, 0)

        p.U(917945557)
        val navEffectChanged = p.h(activity) or p.h(navController)
        var navEffectSlot = p.K()
        if (navEffectChanged || navEffectSlot === empty) {
            // The nav effect is rebuilt when the activity or navController changes. It runs
            // through d_2.f together with affinityInfo.
            navEffectSlot = `PxigoMainActivity$onCreate$2$1$1$3$1`(activity, navController, null)
            p.e0(navEffectSlot)
        }
        val navEffect = navEffectSlot as suspend Any?.() -> Unit
        p.p(false)
        d_2.f(navEffect, affinityInfo, p)

        // The streaming type falls back to StreamingType.CameraVirtual until the camera view model
        // emits one.
        val streamingType = I0_2.a(activity.getCameraViewModel().getStreamingType(), StreamingType.CameraVirtual, p, 48)
        val moduleInfo = I0_2.b(activity.getCameraViewModel().getModuleInfo(), p)
        val modeResult = moduleInfo.getValue() as GoModuleInfo?
        p.U(917970370)
        // The camera-page states are read only inside this branch. Example: Ok module info with
        // null network info reads all five states but composes no page.
        if (modeResult is GoModuleInfoOk) {
            val networkInfo = I0_2.b(activity.getCameraViewModel().getNetworkInfo(), p)
            val lensFacing = I0_2.a(activity.getCameraViewModel().getLensFacing(), 1, p, 48)
            val reportPendingIntent = I0_2.b(activity.getCameraViewModel().getReportPendingIntent(), p)
            val uiOrientation = I0_2.a(activity.getOrientationViewModel().getUiOrientation(), 0, p, 48)
            val resInfo = I0_2.b(activity.getCameraViewModel().getResInfo(), p)
            if (networkInfo.getValue() != null) {
                // Of the four padding values, only the fourth comes from innerPadding.c(); the
                // other three are zero.
                val scopeModifier = androidx.compose.foundation.layout.c_2.c(
                    androidx.compose.foundation.layout.a_2.m(K0.l_2.a, 0.0f, 0.0f, 0.0f, innerPadding.c(), 7),
                    1.0f,
                ).j(androidx.compose.foundation.layout.c_2.b)
                p.U(918024628)
                // The launch and close callbacks only log and capture nothing, so they are built
                // once, on the empty check alone.
                var launchSlot = p.K()
                if (launchSlot === empty) {
                    launchSlot = { logLaunchCameraPage() }
                    p.e0(launchSlot)
                }
                val onLaunchCameraPage = launchSlot as () -> Unit
                var closeSlot = U_2.h(p, false, 918030259)
                if (closeSlot === empty) {
                    closeSlot = { logCloseCameraPage() }
                    p.e0(closeSlot)
                }
                val onCloseCameraPage = closeSlot as () -> Unit
                p.p(false)

                p.U(918036959)
                // Keyed on the report pending intent state, so the reset reads whichever intent
                // that state holds when it runs.
                val resetChanged = p.h(activity) or p.f(reportPendingIntent)
                var resetSlot = p.K()
                if (resetChanged || resetSlot === empty) {
                    resetSlot = { resetCameraSession(activity, reportPendingIntent) }
                    p.e0(resetSlot)
                }
                val onResetCameraSession = resetSlot as () -> Unit
                p.p(false)

                p.U(918070051)
                val lensChanged = p.h(activity)
                var lensSlot = p.K()
                if (lensChanged || lensSlot === empty) {
                    lensSlot = { newLensFacing: Int -> setCameraLensFacing(activity, newLensFacing) }
                    p.e0(lensSlot)
                }
                val onLensFacingChange = lensSlot as (Int) -> Unit
                p.p(false)

                p.U(918079199)
                val stopChanged = p.h(activity) or p.f(reportPendingIntent)
                var stopSlot = p.K()
                if (stopChanged || stopSlot === empty) {
                    stopSlot = { stopCameraSession(activity, reportPendingIntent) }
                    p.e0(stopSlot)
                }
                val onStopCameraSession = stopSlot as () -> Unit
                p.p(false)

                // The tablet flag is wrapped by d_2.N inside this call, outside any slot check, so
                // it is evaluated again on every pass.
                CameraActivityKt.ShareCameraPage(
                    scopeModifier,
                    onLaunchCameraPage,
                    onCloseCameraPage,
                    onResetCameraSession,
                    onLensFacingChange,
                    onStopCameraSession,
                    resInfo,
                    streamingType,
                    lensFacing,
                    moduleInfo,
                    networkInfo,
                    reportPendingIntent,
                    uiOrientation,
                    d_2.N(activity.isTabletDevice(activity), policy),
                    p,
                    432,
                    0,
                    0,
                )
            }
        }
        // Closes the group opened before the GoModuleInfoOk check, whether or not the branch ran.
        p.p(false)

        // ExtendIdle only logs, and null composes nothing. ExtendStart and ExtendPreparing both
        // log "ExtendStart" and compose the monitor screen.
        val pcExtendState = I0_2.b(activity.getPcExtendMonitorViewModel().getExtendState(), p).getValue() as ExtendState?
        when (pcExtendState) {
            is ExtendIdle -> TagsKt.d(Tags.Activity, "ExtendIdle")
            is ExtendStart, is ExtendPreparing -> {
                TagsKt.d(Tags.Activity, "ExtendStart")
                p.U(918152609)
                val stopExtendChanged = p.h(activity)
                var stopExtendSlot = p.K()
                if (stopExtendChanged || stopExtendSlot === empty) {
                    // Built on the activity key alone. stopPcExtend moves the state to ExtendIdle,
                    // which ends this branch on a later pass.
                    stopExtendSlot = { stopPcExtend(activity) }
                    p.e0(stopExtendSlot)
                }
                val onStopExtend = stopExtendSlot as () -> Unit
                p.p(false)

                p.U(918171668)
                val surfaceAvailableChanged = p.h(activity)
                var surfaceAvailableSlot = p.K()
                if (surfaceAvailableChanged || surfaceAvailableSlot === empty) {
                    // A new surface moves the state to ExtendPreparing and starts the decoder, as
                    // onSurfaceAvailable shows.
                    surfaceAvailableSlot = { newSurface: Surface -> onSurfaceAvailable(activity, newSurface) }
                    p.e0(surfaceAvailableSlot)
                }
                val onSurfaceAvailableChange = surfaceAvailableSlot as (Surface) -> Unit
                p.p(false)

                p.U(918182079)
                val surfaceDestroyedChanged = p.h(activity)
                var surfaceDestroyedSlot = p.K()
                if (surfaceDestroyedChanged || surfaceDestroyedSlot === empty) {
                    // onSurfaceDestroyed chooses between a server stop and a local pause using the
                    // shared tracker flag.
                    surfaceDestroyedSlot = { oldSurface: Surface? -> onSurfaceDestroyed(activity, oldSurface) }
                    p.e0(surfaceDestroyedSlot)
                }
                val onSurfaceDestroyedChange = surfaceDestroyedSlot as (Surface?) -> Unit
                p.p(false)

                // The monitor screen gets the current extend state and three callbacks. All three
                // call back into the activity-level helpers.
                activity.PcExtendMonitorScreen(
                    pcExtendState,
                    onStopExtend,
                    onSurfaceAvailableChange,
                    onSurfaceDestroyedChange,
                    p,
                    0,
                )
            }
            null -> Unit
        }
    }
}
