/*
 * Draws the connected-mode home screen in Compose: a header with a pairing button, a host area
 * that shows either a placeholder or a horizontal pager of hosts with tappable page dots, and a
 * function pane of action buttons. ConnectedContent takes all of its shared UI state as
 * constructor arguments. Its invoke() picks placeholders or real content from uiState's Bluetooth
 * flag, deviceList and connectDeviceList. Each onClick passes that state to a private companion
 * function, which logs a step and then sets a toast, requests permissions or launches a coroutine
 * that runs a task function from this package. ConnectedMainContent builds a fresh instance and
 * invokes it on every composition, so all state lives in the passed holders and none in the
 * instance.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.drarivel.page.home_page.main_page

import android.app.Activity
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.drarivel.fusion.R
import com.drarivel.fusion.TestCompanionObject
import com.drarivel.fusion.UiState
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import com.drarivel.page.component.fix_font.scaledSp
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.network.NetControlState
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import androidx.compose.material.ModalBottomSheetState
import timber.log.Timber
import androidx.compose.runtime.MutableIntState

/**
 * Holds only references to state owned by the caller: the MutableState and MutableIntState
 * holders, the pager and sheet states, the launchers and the callbacks. The instance is rebuilt on
 * each composition, so a new field must point to an outside holder; a value stored directly in the
 * instance would be lost on the next frame. The five "Expanded" flags, selectedDevice and
 * sheetState are always passed on together to the task functions.
 */
class ConnectedContent(
    private val uiState: UiState,
    private val devicePagerState: PagerState,
    private val scope: CoroutineScope,
    private val context: Activity,
    private val clearScanError: () -> Unit,
    private val startScanActivity: () -> Unit,
    private val qrLauncher: ActivityResultLauncher<Array<String>>,
    private val sheetState: ModalBottomSheetState,
    private val selectedDevice: MutableIntState,
    private val clipboardExpanded: MutableState<Boolean>,
    private val shareByExpanded: MutableState<Boolean>,
    private val sharePhotoExpanded: MutableState<Boolean>,
    private val mirrorConfigExpanded: MutableState<Boolean>,
    private val cameraConfigExpanded: MutableState<Boolean>,
    private val onMirrorCheck: State<Boolean>,
    private val preferenceUtility: PreferenceUtility,
    private val checkConnectivity: ((Boolean) -> Unit) -> Unit,
    private val showToast: MutableState<ToastInfo>,
    private val onMirror: suspend (Boolean, Boolean) -> Boolean,
    private val showStopMirrorConfirmDialog: MutableState<Boolean>,
    private val mirrorProjectionSelectedOption: MutableState<String>,
    private val resolutionSelectedOption: MutableState<String>,
    private val onRequestAp: ((Boolean) -> Unit) -> Unit,
    private val launcher: ActivityResultLauncher<String>,
    private val cameraProjectionSelectedOption: MutableState<String>,
) {

    /**
     * Keeps the click handlers as private functions that take every value they need as parameters
     * instead of reading instance fields. Each handler is therefore a plain function of its
     * arguments, and the onClick lambdas in invoke() only forward the constructor fields.
     */
    companion object {

        /**
         * No-op callbacks given to onRequestAp in connectApAction. The Boolean that onRequestAp
         * reports back is dropped, so that path gets no feedback on the AP request's outcome.
         */
        private fun ignoreFlag(b: Boolean) {}
        private fun ignoreResult(b: Boolean) {}

        /**
         * Handles the AP-mode button. It checks Wi-Fi first and then branches on
         * state.netControlState. Idle and Ap go to onRequestAp. WaitAp and FailAp raise a warning
         * toast. Any other NetControlState does nothing. Only the FailAp branch writes back to the
         * state.
         */
        private fun connectApAction(
            state: UiState,
            context: Activity,
            onRequestAp: ((Boolean) -> Unit) -> Unit,
            showToast: MutableState<ToastInfo>
        ) {
            // Timber.tag sets a tag that applies only to the next log call on the same thread, so
            // the Timber.d right after it is logged under "UISteps@!". Each handler below repeats
            // this pair for that reason.
            Timber.tag("UISteps@!")
            Timber.d("ConnectAPBtn")

            // With Wi-Fi off, no network state is looked at and the user only gets the
            // turn-on-Wi-Fi toast from the else branch.
            if (state.isWifiEnabled) {
                Timber.d("netControlState = ${state.netControlState}")
                when (state.netControlState) {
                    NetControlState.Idle -> {
                        // When startScanCheck is true in Idle, the AP request is not made and a
                        // pending-jobs warning is shown instead. The same guard opens
                        // qrScanAction.
                        if (state.startScanCheck) {
                            // This warning goes to TestCompanionObject.toastInfo, while every
                            // other toast in this function goes to the injected showToast holder.
                            // A change to how toasts are shown has to cover both.
                            TestCompanionObject.toastInfo.value = ToastInfo(
                                ToastTypeKey.Warning,
                                context.getString(R.string.DiagOngoingJobs)
                            )
                        } else {
                            // Idle with no scan running starts an AP request. The no-op callback
                            // means this function never hears whether the request worked.
                            onRequestAp(::ignoreFlag)
                        }
                    }

                    NetControlState.Ap -> {
                        // In Ap, onRequestAp is called again with a no-op callback. What a repeat
                        // request does in this state is decided inside onRequestAp, not here.
                        onRequestAp(::ignoreResult)
                    }

                    NetControlState.WaitAp -> {
                        // WaitAp means a request is still running, so a second one is refused with
                        // a processing toast.
                        showToast.value = ToastInfo(
                            ToastTypeKey.Warning,
                            context.getString(R.string.ToastAPProcessing)
                        )
                    }

                    NetControlState.FailAp -> {
                        showToast.value = ToastInfo(
                            ToastTypeKey.Warning,
                            context.getString(R.string.DiagAPNotEnable)
                        )
                        // Resets FailAp to Idle after the toast, so the next press takes the Idle
                        // branch and tries again instead of repeating the failure message. For
                        // example: FailAp, press, toast, Idle; press again, onRequestAp runs if no
                        // scan is in progress.
                        state.netControlState = NetControlState.Idle
                    }

                    else -> Unit
                }
            } else {
                // Shown on every press while state.isWifiEnabled is false, whatever
                // netControlState holds.
                showToast.value = ToastInfo(
                    ToastTypeKey.Warning,
                    context.getString(R.string.DiagTurnOnWiFi_C)
                )
            }
        }

        /**
         * Handles the send-photo button. It forwards the expand flags, sheet state and toast
         * holder to shareImageTask, which is defined elsewhere in the package. It launches nothing
         * when deviceList is empty.
         */
        private fun shareImageAction(
            state: UiState,
            scope: CoroutineScope,
            checkConnectivity: ((Boolean) -> Unit) -> Unit,
            selectedDevice: MutableIntState,
            clipboardExpanded: MutableState<Boolean>,
            shareByExpanded: MutableState<Boolean>,
            sharePhotoExpanded: MutableState<Boolean>,
            mirrorConfigExpanded: MutableState<Boolean>,
            cameraConfigExpanded: MutableState<Boolean>,
            sheetState: ModalBottomSheetState,
            showToast: MutableState<ToastInfo>,
            context: Activity
        ) {
            Timber.tag("UISteps@!")
            Timber.d("ShareImage_func")

            // From the button in invoke() this check passes whenever the list was non-empty at
            // composition time, since the buttons are drawn only in the non-empty branch. It
            // matters only if deviceList shrinks between drawing and the click.
            if (state.deviceList.size != 0) {
                // Passing a new SupervisorJob in the context makes the launched coroutine a child
                // of that job instead of scope's job. So cancelling scope does not cancel it.
                // Dispatchers.Default moves the task off the main thread. The empty
                // CoroutineExceptionHandler drops any uncaught exception without logging or a
                // toast.
                val jobContext = Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, _ -> }
                scope.launch(jobContext) {
                    shareImageTask(
                        checkConnectivity, selectedDevice, clipboardExpanded, shareByExpanded,
                        sharePhotoExpanded, mirrorConfigExpanded, cameraConfigExpanded, sheetState,
                        showToast, context
                    )
                }
            }
        }

        /**
         * Sets a Compose test tag so UI tests can find this node. Each *Semantics helper in this
         * companion does the same with its own tag string and is called from a Modifier.semantics
         * block in invoke().
         */
        private fun sendFileSemantics(receiver: SemanticsPropertyReceiver) {
            receiver.testTag = "SendFileBtn"
        }

        /**
         * Handles the send-file button. Unlike shareImageAction, it launches shareFileTask without
         * checking deviceList, and it passes only the connectivity check, the activity and the
         * toast holder.
         */
        private fun shareFileAction(
            scope: CoroutineScope,
            checkConnectivity: ((Boolean) -> Unit) -> Unit,
            context: Activity,
            showToast: MutableState<ToastInfo>
        ) {
            Timber.tag("UISteps@!")
            Timber.d("ShareFile_func")

            // Same detached context as in shareImageAction. The task runs on Dispatchers.Default,
            // survives cancellation of scope, and its uncaught exceptions are dropped.
            val jobContext = Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, _ -> }
            scope.launch(jobContext) {
                shareFileTask(checkConnectivity, context, showToast)
            }
        }

        private fun sendPhotoSemantics(receiver: SemanticsPropertyReceiver) {
            receiver.testTag = "SendPhotoBtn"
        }

        /**
         * Handles the share-by button. It needs no connectivity check or toast; it passes only the
         * selection, expand flags and sheet state on to shareByTask.
         */
        private fun thirdPartyShareAction(
            scope: CoroutineScope,
            selectedDevice: MutableIntState,
            clipboardExpanded: MutableState<Boolean>,
            shareByExpanded: MutableState<Boolean>,
            sharePhotoExpanded: MutableState<Boolean>,
            mirrorConfigExpanded: MutableState<Boolean>,
            cameraConfigExpanded: MutableState<Boolean>,
            sheetState: ModalBottomSheetState
        ) {
            Timber.tag("UISteps@!")
            Timber.d("ThirdPartyShare_func")

            // Launched with no extra context, unlike the photo, file, camera and mirror handlers.
            // The coroutine therefore inherits scope's dispatcher and job and is cancelled with
            // scope.
            scope.launch {
                shareByTask(
                    selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                    mirrorConfigExpanded, cameraConfigExpanded, sheetState
                )
            }
        }

        private fun shareBySemantics(receiver: SemanticsPropertyReceiver) {
            receiver.testTag = "ShareByBtn"
        }

        /**
         * Handles the camera button. It passes sixteen values, including the permission launcher
         * and the chosen camera projection option, to cameraTask on a detached background
         * coroutine.
         */
        private fun cameraAction(
            scope: CoroutineScope,
            onMirrorCheck: State<Boolean>,
            preferenceUtility: PreferenceUtility,
            state: UiState,
            checkConnectivity: ((Boolean) -> Unit) -> Unit,
            context: Activity,
            selectedDevice: MutableIntState,
            clipboardExpanded: MutableState<Boolean>,
            shareByExpanded: MutableState<Boolean>,
            sharePhotoExpanded: MutableState<Boolean>,
            mirrorConfigExpanded: MutableState<Boolean>,
            cameraConfigExpanded: MutableState<Boolean>,
            sheetState: ModalBottomSheetState,
            launcher: ActivityResultLauncher<String>,
            showToast: MutableState<ToastInfo>,
            cameraProjectionSelectedOption: MutableState<String>,
        ) {
            Timber.tag("UISteps@!")
            Timber.d("Camera_func")

            // Same context recipe as the other background handlers: Default dispatcher, its own
            // SupervisorJob, and an exception handler that drops errors.
            val jobContext = Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, _ -> }
            scope.launch(jobContext) {
                cameraTask(
                    onMirrorCheck, preferenceUtility, state, checkConnectivity, context, selectedDevice,
                    clipboardExpanded, shareByExpanded, sharePhotoExpanded, mirrorConfigExpanded,
                    cameraConfigExpanded, sheetState, launcher, showToast, cameraProjectionSelectedOption
                )
            }
        }

        private fun cameraSemantics(receiver: SemanticsPropertyReceiver) {
            receiver.testTag = "CameraBtn"
        }

        /**
         * Handles the mirror button. It runs mirrorTask with the onMirror suspend callback, the
         * stop-confirmation dialog flag, and the projection and resolution option holders.
         */
        private fun mirrorAction(
            scope: CoroutineScope,
            preferenceUtility: PreferenceUtility,
            state: UiState,
            checkConnectivity: ((Boolean) -> Unit) -> Unit,
            context: Activity,
            showToast: MutableState<ToastInfo>,
            onMirror: suspend (Boolean, Boolean) -> Boolean,
            showStopMirrorConfirmDialog: MutableState<Boolean>,
            mirrorProjectionSelectedOption: MutableState<String>,
            selectedDevice: MutableIntState,
            clipboardExpanded: MutableState<Boolean>,
            shareByExpanded: MutableState<Boolean>,
            sharePhotoExpanded: MutableState<Boolean>,
            mirrorConfigExpanded: MutableState<Boolean>,
            cameraConfigExpanded: MutableState<Boolean>,
            sheetState: ModalBottomSheetState,
            resolutionSelectedOption: MutableState<String>
        ) {
            Timber.tag("UISteps@!")
            Timber.d("Mirror_func")

            val jobContext = Dispatchers.Default + SupervisorJob() + CoroutineExceptionHandler { _, _ -> }
            // mirrorTask also receives scope itself, not the detached job. Any coroutine it starts
            // through that parameter is tied to scope's lifecycle, while mirrorTask's own
            // coroutine is not.
            scope.launch(jobContext) {
                mirrorTask(
                    preferenceUtility, state, checkConnectivity, context, scope, showToast, onMirror,
                    showStopMirrorConfirmDialog, mirrorProjectionSelectedOption, selectedDevice,
                    clipboardExpanded, shareByExpanded, sharePhotoExpanded, mirrorConfigExpanded,
                    cameraConfigExpanded, sheetState, resolutionSelectedOption
                )
            }
        }

        private fun mirrorSemantics(receiver: SemanticsPropertyReceiver) {
            receiver.testTag = "MirrorBtn"
        }

        /**
         * Handles the clipboard button. Like thirdPartyShareAction, it forwards only the
         * selection, expand flags and sheet state, and it launches in scope's own context.
         */
        private fun clipboardAction(
            scope: CoroutineScope,
            selectedDevice: MutableIntState,
            clipboardExpanded: MutableState<Boolean>,
            shareByExpanded: MutableState<Boolean>,
            sharePhotoExpanded: MutableState<Boolean>,
            mirrorConfigExpanded: MutableState<Boolean>,
            cameraConfigExpanded: MutableState<Boolean>,
            sheetState: ModalBottomSheetState
        ) {
            Timber.tag("UISteps@!")
            Timber.d("Clipboard_func")

            // No extra context, so clipboardTask runs on scope's dispatcher and stops when scope
            // is cancelled.
            scope.launch {
                clipboardTask(
                    selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                    mirrorConfigExpanded, cameraConfigExpanded, sheetState
                )
            }
        }

        private fun clipboardSemantics(receiver: SemanticsPropertyReceiver) {
            receiver.testTag = "ClipboardBtn"
        }

        /**
         * Handles the pairing button in the header. It has three outcomes: refuse while a scan job
         * is running, start the scanner when checkQrPermission passes, or request permissions
         * through qrLauncher.
         */
        private fun qrScanAction(
            state: UiState,
            context: Activity,
            clearScanError: () -> Unit,
            startScanActivity: () -> Unit,
            qrLauncher: ActivityResultLauncher<Array<String>>
        ) {
            Timber.tag("UISteps@!")
            Timber.d("AddDeviceCircle_Default")

            // This guard comes first, so a running scan blocks even the permission request. The
            // warning goes to TestCompanionObject.toastInfo, like the Idle branch of
            // connectApAction.
            if (state.startScanCheck) {
                TestCompanionObject.toastInfo.value = ToastInfo(
                    ToastTypeKey.Warning,
                    context.getString(R.string.DiagOngoingJobs)
                )
            } else if (checkQrPermission(context)) {
                // The stale scan error is cleared before the scan activity starts, so a new scan
                // does not begin with the last attempt's error still set.
                clearScanError()
                startScanActivity()
            } else {
                // Asks for camera and Bluetooth connect/scan permissions together through the
                // launcher passed in. Whatever runs after the user answers is set up by whoever
                // created qrLauncher, not by this function.
                qrLauncher.launch(
                    arrayOf(
                        "android.permission.CAMERA",
                        "android.permission.BLUETOOTH_CONNECT",
                        "android.permission.BLUETOOTH_SCAN"
                    )
                )
            }
        }

        private fun pcListSemantics(receiver: SemanticsPropertyReceiver) {
            receiver.testTag = "PCListScrollView"
        }

        private fun funcListSemantics(receiver: SemanticsPropertyReceiver) {
            receiver.testTag = "FuncListScrollView"
        }

        private fun apModeSemantics(receiver: SemanticsPropertyReceiver) {
            receiver.testTag = "APModeBtn"
        }

        private fun pairBtnSemantics(receiver: SemanticsPropertyReceiver) {
            receiver.testTag = "PairBtn"
        }
    }

    /**
     * Draws the screen from the current uiState each time it is composed. Each Button and
     * IconButton onClick captures constructor fields and forwards them to a companion handler. The
     * Bluetooth flag is tested three times, for the host area, the dot row and the function pane,
     * so all three switch together.
     */
    @Composable
    operator fun invoke() {
        // The Box has a single child, so it adds no layering at present.
        Box {
            // The whole screen scrolls vertically. The function pane below also has its own
            // vertical scroll.
            Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 15.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.HostPCList),
                        modifier = Modifier.padding(start = 20.dp),
                        color = Color(0xFF212122),
                        fontSize = scaledSp(15),
                        fontWeight = FontWeight.Bold
                    )
                    // The pair button exists only while Bluetooth is on. With Bluetooth off the
                    // header row holds just the title, and SpaceBetween leaves it at the start.
                    if (uiState.isBluetoothEnabled) {
                        IconButton(
                            onClick = {
                                qrScanAction(uiState, context, clearScanError, startScanActivity, qrLauncher)
                            },
                            modifier = Modifier
                                .padding(end = 20.dp)
                                .semantics { pairBtnSemantics(this) }
                        ) {
                            // Draws the icon for the pairing button; the click is handled by the
                            // IconButton around it.
                            PairButtonContent()
                        }
                    }
                }

                // Picks the host area. Bluetooth off shows a red alert box. Bluetooth on with no
                // hosts shows a dashed add-host box. Otherwise the pager of hosts is shown.
                if (uiState.isBluetoothEnabled) {
                    // This placeholder only shows a prompt. It has no click handler, so hosts are
                    // added through the pair button in the header.
                    if (uiState.deviceList.size == 0) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 20.dp, top = 15.dp, end = 20.dp)
                                .height(85.dp)
                                .background(Color(0xFFEFF8FF))
                                .dashedBorder(1.dp, Color(0xFFE6003E), 8.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(
                                    painter = painterResource(R.drawable.sub_pc_clicked),
                                    contentDescription = "deviceListPage",
                                    modifier = Modifier.padding(horizontal = 20.dp),
                                    tint = Color(0xFFE6003E)
                                )
                                Text(
                                    text = stringResource(R.string.ToAddHost),
                                    modifier = Modifier.padding(end = 20.dp),
                                    color = Color(0xFFE6003E),
                                    fontSize = scaledSp(14),
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    } else {
                        // Pages the host list. Swiping is allowed only when pageCount is above 1;
                        // with a single page the pager stays fixed and only detectPagerDrags in
                        // pointerInput gets the gestures. Each page is drawn by a new
                        // ConnectedPageContent built with the shared selection and sheet state and
                        // called with the pager scope and the page index.
                        HorizontalPager(
                            state = devicePagerState,
                            modifier = Modifier
                                .padding(start = 20.dp, top = 15.dp, end = 20.dp)
                                .pointerInput(Unit) { detectPagerDrags(scope, devicePagerState) }
                                .semantics { pcListSemantics(this) },
                            pageSpacing = 15.dp,
                            userScrollEnabled = devicePagerState.pageCount > 1
                        ) { page ->
                            ConnectedPageContent(
                                uiState, scope, sheetState, selectedDevice, clipboardExpanded,
                                shareByExpanded, sharePhotoExpanded, mirrorConfigExpanded, cameraConfigExpanded
                            )(this, page)
                        }
                    }
                } else {
                    // With Bluetooth off no host data is shown at all, even if deviceList still
                    // holds entries.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 20.dp, top = 15.dp, end = 20.dp)
                            .height(85.dp)
                            .background(Color(0xFFEFF8FF))
                            .dashedBorder(1.dp, Color.Red, 8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(
                                painter = painterResource(R.drawable.status_alert_wh),
                                contentDescription = "deviceListPage",
                                modifier = Modifier.padding(horizontal = 20.dp),
                                tint = Color.Red
                            )
                            Text(
                                text = stringResource(R.string.BTNotEnabled),
                                modifier = Modifier.padding(end = 20.dp),
                                color = Color.Red,
                                fontSize = scaledSp(14),
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }

                // Gap of 20 dp between the host area and the dot row.
                Spacer(Modifier.height(20.dp))

                // Page indicator dots for the device pager
                if (uiState.isBluetoothEnabled) {
                    // The 50 dp row is laid out whenever Bluetooth is on, even with no hosts. In
                    // that case it is empty and only holds the space.
                    Row(
                        modifier = Modifier.height(50.dp).fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // Dots are drawn only when there are hosts; the pager that owns
                        // devicePagerState is composed only in that case too.
                        if (uiState.deviceList.size != 0) {
                            // One dot per pager page. With pageCount 3 and currentPage 1, the
                            // second dot is drawn red and the first and third grey.
                            val pageCount = devicePagerState.pageCount
                            for (index in 0 until pageCount) {
                                // Reading currentPage here makes the dot colours follow the pager
                                // as it settles on a new page.
                                val dotColor = if (devicePagerState.currentPage == index) {
                                    Color(0xFFE6003E)
                                } else {
                                    Color(0xFFDDDDDD)
                                }
                                // The modifier order sets the sizes: padding(2.dp) comes before
                                // size(10.dp), so each dot takes 14 dp with a 10 dp circle. clip
                                // comes before background, so the fill is round.
                                // pointerInput(Unit) keeps its first handler across
                                // recompositions, with that composition's index, scope and
                                // devicePagerState.
                                Box(
                                    Modifier
                                        .padding(2.dp)
                                        .clip(CircleShape)
                                        .background(dotColor)
                                        .size(10.dp)
                                        .pointerInput(Unit) { syncDevicePagerState(index, scope, devicePagerState) }
                                )
                            }
                        }
                    }
                }

                // The function pane has a white background and its own scroll. weight(1f, fill =
                // false) lets it take up to the height left in the parent column without being
                // stretched to fill it. navigationBarsPadding keeps its content above the system
                // navigation bar.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()
                        .background(Color.White)
                        .verticalScroll(rememberScrollState())
                        .weight(1f, fill = false)
                        .semantics { funcListSemantics(this) }
                ) {
                    // Heading for the pane. It is shown in every case, including the placeholders
                    // below.
                    Text(
                        text = stringResource(R.string.FunctionPane),
                        modifier = Modifier.padding(start = 20.dp, top = 15.dp, bottom = 15.dp),
                        fontSize = scaledSp(15),
                        fontWeight = FontWeight.Bold
                    )

                    // Same three-way split as the host area, with one more step: hosts that exist
                    // but none in connectDeviceList give a no-active-host message instead of the
                    // buttons.
                    if (uiState.isBluetoothEnabled) {
                        // No hosts at all: an empty image and an add-host prompt, and no action
                        // buttons.
                        if (uiState.deviceList.size == 0) {
                            Column(
                                modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.connetion_mb_empty),
                                    contentDescription = null
                                )
                                Text(
                                    text = stringResource(R.string.AddHostPrompt),
                                    modifier = Modifier.padding(horizontal = 20.dp),
                                    color = Color(0xFF868789),
                                    fontSize = scaledSp(13),
                                    textAlign = TextAlign.Center
                                )
                            }
                        } else if (uiState.connectDeviceList.size == 0) {
                            // Hosts are known but none are connected. The buttons are hidden until
                            // connectDeviceList has at least one entry.
                            Column(
                                modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.connetion_mb_empty),
                                    contentDescription = null
                                )
                                Text(
                                    text = stringResource(R.string.NoActiveHost),
                                    modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 10.dp),
                                    color = Color(0xFF868789),
                                    fontSize = scaledSp(13),
                                    textAlign = TextAlign.Center
                                )
                                // The extra hint appears only with two or more hosts. For example,
                                // deviceList of size 2 with connectDeviceList empty shows both
                                // texts; size 1 shows only the first.
                                if (uiState.deviceList.size > 1) {
                                    Text(
                                        text = stringResource(R.string.NoActiveHostAdditional),
                                        modifier = Modifier.padding(horizontal = 20.dp),
                                        color = Color(0xFF868789),
                                        fontSize = scaledSp(13),
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                        } else {
                            // Shows MirrorCheckHint above the buttons only while onMirrorCheck is
                            // true and preferenceUtility.projection equals 0. It fades in over 500
                            // ms, and no exit animation is set here, so hiding uses
                            // AnimatedVisibility's default.
                            AnimatedVisibility(
                                visible = onMirrorCheck.value && preferenceUtility.projection == 0,
                                enter = fadeIn(animationSpec = tween(durationMillis = 500))
                            ) {
                                MirrorCheckHint()
                            }

                            // Each button row gives two weight(1f) buttons equal shares of the
                            // width left after the 20 dp side padding and the 20 dp spacer. All
                            // buttons share the 85 dp height, 4 dp corners, the same container
                            // colour and 5 dp content padding.
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // Send-photo button. Its handler starts work only when deviceList
                                // is non-empty and runs shareImageTask off the main thread.
                                Button(
                                    onClick = {
                                        shareImageAction(
                                            uiState, scope, checkConnectivity, selectedDevice,
                                            clipboardExpanded, shareByExpanded, sharePhotoExpanded,
                                            mirrorConfigExpanded, cameraConfigExpanded, sheetState,
                                            showToast, context
                                        )
                                    },
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(85.dp)
                                        .semantics { sendPhotoSemantics(this) },
                                    shape = RoundedCornerShape(4.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFECF1F8)),
                                    contentPadding = PaddingValues(5.dp)
                                ) {
                                    SendPhotoButtonContent()
                                }
                                Spacer(Modifier.width(20.dp))
                                // Send-file button. It passes only what shareFileTask needs:
                                // scope, the connectivity check, the activity and the toast
                                // holder.
                                Button(
                                    onClick = { shareFileAction(scope, checkConnectivity, context, showToast) },
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(85.dp)
                                        .semantics { sendFileSemantics(this) },
                                    shape = RoundedCornerShape(4.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFECF1F8)),
                                    contentPadding = PaddingValues(5.dp)
                                ) {
                                    SendFileButtonContent()
                                }
                            }
                            Spacer(Modifier.height(15.dp))

                            Row(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // Clipboard button. Its handler runs clipboardTask in scope's own
                                // context, with the selection and sheet state.
                                Button(
                                    onClick = {
                                        clipboardAction(
                                            scope, selectedDevice, clipboardExpanded, shareByExpanded,
                                            sharePhotoExpanded, mirrorConfigExpanded, cameraConfigExpanded,
                                            sheetState
                                        )
                                    },
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(85.dp)
                                        .semantics { clipboardSemantics(this) },
                                    shape = RoundedCornerShape(4.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFECF1F8)),
                                    contentPadding = PaddingValues(5.dp)
                                ) {
                                    ClipboardButtonContent()
                                }
                                Spacer(Modifier.width(20.dp))
                                // Mirror button. It passes all seventeen values mirrorAction
                                // takes; the order must match its parameter list, because the
                                // three MutableState<String> option holders could be swapped
                                // without a compile error.
                                Button(
                                    onClick = {
                                        mirrorAction(
                                            scope, preferenceUtility, uiState, checkConnectivity, context,
                                            showToast, onMirror, showStopMirrorConfirmDialog,
                                            mirrorProjectionSelectedOption, selectedDevice, clipboardExpanded,
                                            shareByExpanded, sharePhotoExpanded, mirrorConfigExpanded,
                                            cameraConfigExpanded, sheetState, resolutionSelectedOption
                                        )
                                    },
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(85.dp)
                                        .semantics { mirrorSemantics(this) },
                                    shape = RoundedCornerShape(4.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFECF1F8)),
                                    contentPadding = PaddingValues(5.dp)
                                ) {
                                    MirrorButtonContent()
                                }
                            }
                            Spacer(Modifier.height(15.dp))

                            Row(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // AP-mode button. connectApAction runs on the main thread with no
                                // coroutine, so its toast and netControlState writes happen during
                                // the click.
                                Button(
                                    onClick = { connectApAction(uiState, context, onRequestAp, showToast) },
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(85.dp)
                                        .semantics { apModeSemantics(this) },
                                    shape = RoundedCornerShape(4.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFECF1F8)),
                                    contentPadding = PaddingValues(5.dp)
                                ) {
                                    ApModeButtonContent()
                                }
                                Spacer(Modifier.width(20.dp))
                                // Camera button. Like the mirror button, it passes many same-typed
                                // holders by position to cameraAction, so the argument order
                                // matters.
                                Button(
                                    onClick = {
                                        cameraAction(
                                            scope, onMirrorCheck, preferenceUtility, uiState, checkConnectivity,
                                            context, selectedDevice, clipboardExpanded, shareByExpanded,
                                            sharePhotoExpanded, mirrorConfigExpanded, cameraConfigExpanded,
                                            sheetState, launcher, showToast, cameraProjectionSelectedOption
                                        )
                                    },
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(85.dp)
                                        .semantics { cameraSemantics(this) },
                                    shape = RoundedCornerShape(4.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFECF1F8)),
                                    contentPadding = PaddingValues(5.dp)
                                ) {
                                    CameraButtonContent()
                                }
                            }
                            Spacer(Modifier.height(15.dp))

                            Row(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // Share-by button. It sits alone in the last row, and the weighted
                                // Spacer after it keeps it the same width as the buttons above.
                                Button(
                                    onClick = {
                                        thirdPartyShareAction(
                                            scope, selectedDevice, clipboardExpanded, shareByExpanded,
                                            sharePhotoExpanded, mirrorConfigExpanded, cameraConfigExpanded,
                                            sheetState
                                        )
                                    },
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(85.dp)
                                        .semantics { shareBySemantics(this) },
                                    shape = RoundedCornerShape(4.dp),
                                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFECF1F8)),
                                    contentPadding = PaddingValues(5.dp)
                                ) {
                                    ShareByButtonContent()
                                }
                                Spacer(Modifier.width(20.dp))
                                // Empty slot keeps the single button at half width
                                Spacer(Modifier.weight(1f))
                            }
                            Spacer(Modifier.height(15.dp))
                        }
                    } else {
                        // With Bluetooth off the pane shows only the explanation, and no action
                        // button can be reached.
                        Column(
                            modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(R.drawable.connetion_mb_empty),
                                contentDescription = null
                            )
                            Text(
                                text = stringResource(R.string.BTNotEnabledNoFunc),
                                modifier = Modifier.padding(horizontal = 20.dp),
                                color = Color(0xFF868789),
                                fontSize = scaledSp(13),
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The connected page's body, named as Connected calls it.
 */
@Composable
internal fun ConnectedMainContent(
    uiState: UiState,
    devicePagerState: PagerState,
    coroutineScope: CoroutineScope,
    currentActivity: Activity,
    clearScanError: () -> Unit,
    startScanActivity: () -> Unit,
    qrcodeScannerLauncher: ActivityResultLauncher<Array<String>>,
    manageSheetState: ModalBottomSheetState,
    selectedDevice: MutableIntState,
    clipboardExpanded: MutableState<Boolean>,
    shareByExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    onMirrorCheck: State<Boolean>,
    preferenceUtility: PreferenceUtility,
    checkConnectivity: ((Boolean) -> Unit) -> Unit,
    toastState: MutableState<ToastInfo>,
    onMirror: suspend (Boolean, Boolean) -> Boolean,
    isShowStopMirrorDialog: MutableState<Boolean>,
    selectedStartMirrorState: MutableState<String>,
    resolutionState: MutableState<String>,
    onRequestAp: ((Boolean) -> Unit) -> Unit,
    permissionLauncher: ActivityResultLauncher<String>,
    selectedStartCameraState: MutableState<String>,
) {
    // Makes a new ConnectedContent and calls it at once, so nothing in the instance outlives this
    // composition. Arguments are positional and several share a type (five MutableState<Boolean>
    // flags and three MutableState<String> options), so their order must match the constructor.
    // For example, resolutionState lands in resolutionSelectedOption only because it comes after
    // selectedStartMirrorState.
    ConnectedContent(
        uiState, devicePagerState, coroutineScope, currentActivity, clearScanError, startScanActivity,
        qrcodeScannerLauncher, manageSheetState, selectedDevice, clipboardExpanded, shareByExpanded,
        sharePhotoExpanded, mirrorConfigExpanded, cameraConfigExpanded, onMirrorCheck, preferenceUtility,
        checkConnectivity, toastState, onMirror, isShowStopMirrorDialog, selectedStartMirrorState,
        resolutionState, onRequestAp, permissionLauncher, selectedStartCameraState
    )()
}
