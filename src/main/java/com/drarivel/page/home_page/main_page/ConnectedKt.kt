/*
 * Builds the screen for a connected device: a modal bottom sheet laid over a device pager, plus
 * the confirm and warning dialogs that the sheet content opens. Connected owns all the shared
 * state and hands the same MutableState objects to both ConnectedSheetContent and
 * ConnectedMainContent, so a write in one is seen by the other and by Connected. That state covers
 * the expand flags, the selected device, the toast, and the dialog flags with their device index
 * and name pairs. Two launchers return permission results: one hands a single camera result to
 * onCameraPermissionResult, which opens the sheet on the camera options, and the other hands a
 * multi-permission result to onPermissionsResult, which starts scanning. Connected also queues a
 * one-time startup worker on first composition, and dashedBorder draws a dashed rounded outline
 * behind any composable.
 */
package com.drarivel.page.home_page.main_page

import android.content.pm.PackageManager
import androidx.navigation.NavController
import android.app.Activity
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.drarivel.core.BootStartupWorker
import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.component.ConnectDeviceWarningDialog
import com.drarivel.page.component.DisconnectDeviceWarningDialog
import com.drarivel.page.component.PermissionCheckWarningDialog
import com.drarivel.page.component.RemoveDeviceWarningDialog
import com.drarivel.page.component.StopCurrentTaskWarningDialog
import com.drarivel.page.component.StopMirrorConfirmDialog
import com.drarivel.page.component.custom.toast.SweetToastUtil
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import com.drarivel.page.component.qr_code_scanner.ScanAndBond
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardOverviewViewModel
import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.display_mirror.ResolutionSpecs
import com.taldalio.scanhelper.BondStep
import com.taldalio.scanhelper.PairStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Most parameters pass straight through to the sheet and main content; manageModel falls back to a
 * Koin view model, and its paging source feeds the clipboard list.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Connected(
    navController: NavController,
    preferenceUtility: PreferenceUtility,
    checkConnectivity: ((Boolean) -> Unit) -> Unit,
    onScanAction: (String, String, String) -> Unit,
    onMirror: suspend (Boolean, Boolean) -> Boolean,
    onMirrorCheck: State<Boolean>,
    onStartCamera: (Int, Int) -> Unit,
    onResolutionSelect: (ResolutionSpecs) -> Unit,
    onProjectionModeSelect: (Int) -> Boolean,
    manageModel: ClipboardOverviewViewModel = koinViewModel(),
    clipboardDb: IClipboardRepo,
    onRequestAp: ((Boolean) -> Unit) -> Unit,
    uiState: UiState,
    pairStep: State<PairStep>,
    startScanActivity: () -> Unit,
    setPairStep: (PairStep, String) -> Unit,
    qrCodeUrl: State<String?>,
    bondState: State<BondStep>,
    scanErrorState: State<Int>,
    clearScanError: () -> Unit,
    devicePagerState: PagerState
) {
    // The cast throws ClassCastException if the composition's context is not itself an Activity,
    // for example a wrapping ContextWrapper.
    val currentActivity = LocalContext.current as Activity
    // Keyed on Unit, so the block runs once each time Connected enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) {
        // The worker receives the key "source" with the value "boot" as its input data.
        val inputData = workDataOf("source" to "boot")
        // The request waits five seconds after being queued before the worker may run.
        val bootRequest = OneTimeWorkRequestBuilder<BootStartupWorker>()
            .setInputData(inputData)
            .setInitialDelay(5, TimeUnit.SECONDS)
            .build()
        // Unique work so that repeated visits do not queue the startup job again
        WorkManager.getInstance(currentActivity)
            .enqueueUniqueWork("BootStartupWork", ExistingWorkPolicy.KEEP, bootRequest)
    }
    // This scope is cancelled when Connected leaves composition, which also cancels any pending
    // sheet show or hide and any onMirror call started here.
    val manageSheetScope = rememberCoroutineScope()
    // A Default type with an empty message means no toast is pending.
    val toastInfo = remember { mutableStateOf(ToastInfo(ToastTypeKey.Default, "")) }
    // The toast is consumed during composition: after it is shown, the state is reset to Default,
    // which forces one more pass in which neither branch matches. For example, a Warning shows
    // SweetWarning once, and the next pass shows nothing.
    if (toastInfo.value.type == ToastTypeKey.Success) {
        SweetToastUtil.SweetSuccess(toastInfo.value.message)
        toastInfo.value = ToastInfo(ToastTypeKey.Default, "")
    } else if (toastInfo.value.type == ToastTypeKey.Warning) {
        SweetToastUtil.SweetWarning(toastInfo.value.message)
        toastInfo.value = ToastInfo(ToastTypeKey.Default, "")
    }
    // The scope key stays the same across recompositions, so this logs once per entry; the tag set
    // by Timber.tag applies only to the next Timber call.
    LaunchedEffect(manageSheetScope) {
        Timber.tag("debug")
        Timber.i("PAGE: connected is visible")
    }
    // onMirror is a suspend function, so the confirm action launches it in the screen scope; the
    // second argument lets the dialog hide itself.
    val showStopMirrorDialog = remember { mutableStateOf(false) }
    if (showStopMirrorDialog.value) {
        val stopMessage = stringResource(R.string.DiagStopMirror)
        StopMirrorConfirmDialog(
            stopMessage,
            { showStopMirrorDialog.value = it },
            onConfirm = { manageSheetScope.launch { onMirror(false, false) } }
        )
    }
    // Both permission result handlers set this flag on denial, so camera and scan refusals share
    // one dialog.
    val showPermissionDialog = remember { mutableStateOf(false) }
    if (showPermissionDialog.value) {
        val permissionIssueMsg = stringResource(R.string.DiagAllPermissionIssue)
        PermissionCheckWarningDialog(
            permissionIssueMsg,
            { showPermissionDialog.value = it }
        )
    }

    // With skipHalfExpanded, the sheet moves straight between Hidden and Expanded and never stops
    // halfway.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    // A value of -1 means no device or option is selected; the hide handler below restores it.
    val selectedDevice = remember { mutableIntStateOf(-1) }
    val shareByExpanded = remember { mutableStateOf(false) }
    val clipboardExpanded = remember { mutableStateOf(false) }
    val clipboardPagingSource = manageModel.clipboardPagingSource
    // Collecting here ties the paging items to this composition; the sheet content only receives
    // the collected items.
    val clipboardItems = clipboardPagingSource.collectAsLazyPagingItems()
    val sharePhotoExpanded = remember { mutableStateOf(false) }
    val mirrorConfigExpanded = remember { mutableStateOf(false) }
    val cameraConfigExpanded = remember { mutableStateOf(false) }
    val originResolution = stringResource(R.string.PhoneOriginResolution)
    // The first option is the localized original-resolution label, and the other two are fixed
    // strings.
    val resolutionOptions = listOf(originResolution, "720P", "1080P")
    // The initial value is read from preferences once; later preference changes show up only if
    // this state is written.
    val resolutionState = remember { mutableStateOf(preferenceUtility.resolution) }
    val mirrorToWindowOption = stringResource(R.string.ProjectToWindow)
    val mirrorToVirtualCamOption = stringResource(R.string.ProjectToVirtualCam)
    val startMirrorOptions = listOf(mirrorToWindowOption, mirrorToVirtualCamOption)
    // Projection 0 gives the window label and 1 the virtual camera label; any other value falls
    // back to the window label, so a stored 3 shows the window label here.
    val selectedStartMirrorOption = remember {
        val result = when (preferenceUtility.projection) {
            0 -> { currentActivity.getString(R.string.ProjectToWindow) }
            1 -> { currentActivity.getString(R.string.ProjectToVirtualCam) }
            else -> currentActivity.getString(R.string.ProjectToWindow)
        }
        mutableStateOf(result)
    }
    val cameraToVirtualCamOption = stringResource(R.string.ProjectToVirtualCam)
    val cameraToWindowOption = stringResource(R.string.ProjectToWindow)
    // The camera list puts the virtual camera first, the reverse of the mirror list order.
    val startCameraOptions = listOf(cameraToVirtualCamOption, cameraToWindowOption)
    // Projection 2 gives the window label and 3 the virtual camera label; any other value,
    // including 0, gives the virtual camera label.
    val selectedStartCameraOption = remember {
        val result = when (preferenceUtility.projection) {
            2 -> { currentActivity.getString(R.string.ProjectToWindow) }
            3 -> { currentActivity.getString(R.string.ProjectToVirtualCam) }
            else -> currentActivity.getString(R.string.ProjectToVirtualCam)
        }
        mutableStateOf(result)
    }

    // The launcher is handed to the main content, which requests the camera permission; the result
    // opens the camera sheet or the permission dialog.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { granted ->
            onCameraPermissionResult(
                preferenceUtility, uiState, toastInfo, currentActivity, manageSheetScope, showPermissionDialog,
                selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded, mirrorConfigExpanded,
                cameraConfigExpanded, sheetState, granted
            )
        }
    )
    // The result map is checked as a whole by onPermissionsResult, so a single refusal blocks the
    // scan.
    val qrcodeScannerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
        onResult = { permissions ->
            onPermissionsResult(showPermissionDialog, clearScanError, startScanActivity, permissions)
        }
    )
    // Composed on every pass outside the sheet; it gets the pair, bond and scan-error values as
    // State objects and reads their current values itself.
    ScanAndBond(navController, pairStep, setPairStep, qrCodeUrl, bondState, onScanAction, scanErrorState, "connected")

    // The initial value matches page 0, so the first frame already has the right inset before the
    // effect below runs.
    var contentPaddingValues by remember { mutableStateOf(PaddingValues(end = 70.dp)) }
    // Reading currentPage here makes Connected recompose on page changes, which restarts the
    // effect keyed on it.
    val pagerPageIndex = devicePagerState.currentPage
    // The padding side follows the pager: the first page keeps the end inset, later pages the start inset
    LaunchedEffect(pagerPageIndex) {
        contentPaddingValues = if (devicePagerState.currentPage == 0) {
            PaddingValues(end = 70.dp)
        } else {
            PaddingValues(start = 70.dp)
        }
    }
    val connectedDevices = uiState.connectDeviceList
    // The key is compared by equality, so the pager jumps back to page 0 only when the device list
    // contents change. Adding a device scrolls to page 0, and that in turn restores the end inset
    // through the padding effect.
    LaunchedEffect(connectedDevices) {
        devicePagerState.scrollToPage(0)
    }
    val disconnectWarningVisible = remember { mutableStateOf(false) }
    if (disconnectWarningVisible.value) {
        val message = stringResource(R.string.DiagOngoingJobs)
        StopCurrentTaskWarningDialog(
            message,
            { disconnectWarningVisible.value = it }
        )
    }
    // The sheet content fills the name and index before setting the flag, so the dialog message
    // and target are ready in the same pass.
    val showConnectWarning = remember { mutableStateOf(false) }
    val connectDeviceName = remember { mutableStateOf("") }
    // -1 and an empty name stay until the sheet content fills them before it opens the dialog.
    val connectDeviceIndex = remember { mutableIntStateOf(-1) }
    if (showConnectWarning.value) {
        // The device name is formatted into the ConfirmSwitch text.
        val message = stringResource(R.string.ConfirmSwitch, connectDeviceName.value)
        // Unlike the disconnect and unpair dialogs, this one also receives uiState and
        // navController together with the index.
        ConnectDeviceWarningDialog(
            message,
            { showConnectWarning.value = it },
            connectDeviceIndex.intValue,
            uiState,
            navController
        )
    }
    // Filled by the sheet content in the same way as the connect trio; the index is passed on
    // unchanged to the dialog.
    val showDisconnectWarning = remember { mutableStateOf(false) }
    val disconnectDeviceName = remember { mutableStateOf("") }
    val disconnectDeviceIndex = remember { mutableIntStateOf(-1) }
    if (showDisconnectWarning.value) {
        val disconnectMessage = stringResource(R.string.ConfirmDisconnect, disconnectDeviceName.value)
        DisconnectDeviceWarningDialog(
            disconnectMessage,
            { showDisconnectWarning.value = it },
            disconnectDeviceIndex.intValue
        )
    }
    // Same pattern as the disconnect trio, but the confirm text comes from the ConfirmUnpair
    // resource.
    val showUnpairWarning = remember { mutableStateOf(false) }
    val unpairDeviceName = remember { mutableStateOf("") }
    val unpairDeviceIndex = remember { mutableIntStateOf(-1) }
    if (showUnpairWarning.value) {
        val unpairMessage = stringResource(R.string.ConfirmUnpair, unpairDeviceName.value)
        RemoveDeviceWarningDialog(
            unpairMessage,
            { showUnpairWarning.value = it },
            unpairDeviceIndex.intValue
        )
    }

    // Reset the sheet flags whenever the sheet gets hidden
    LaunchedEffect(Unit) {
        // snapshotFlow emits the starting value too, so the reset also runs once at start, while
        // the sheet is Hidden and the flags already hold their defaults. For example, hiding the
        // sheet while camera options are open turns cameraConfigExpanded from true to false and
        // selectedDevice from 3 to -1.
        snapshotFlow { sheetState.isVisible }.collect { visible ->
            if (!visible) {
                manageSheetScope.launch {
                    shareByExpanded.value = false
                    clipboardExpanded.value = false
                    mirrorConfigExpanded.value = false
                    cameraConfigExpanded.value = false
                    sharePhotoExpanded.value = false
                    selectedDevice.intValue = -1
                }
            }
        }
    }

    // Only the top corners are rounded, by 4dp.
    val sheetCornerRadius = 4.dp
    val sheetShape = RoundedCornerShape(topStart = sheetCornerRadius, topEnd = sheetCornerRadius)
    // While the clipboard panel is shown, the sheet cannot be dragged or swiped away.
    val sheetGesturesEnabled = !clipboardExpanded.value

    // The testTag lets UI tests locate the sheet layout.
    ModalBottomSheetLayout(
        sheetContent = {
            ConnectedSheetContent(
                shareByExpanded = shareByExpanded,
                clipboardExpanded = clipboardExpanded,
                clipboardItems = clipboardItems,
                clipboardDb = clipboardDb,
                uiState = uiState,
                mirrorConfigExpanded = mirrorConfigExpanded,
                cameraConfigExpanded = cameraConfigExpanded,
                sharePhotoExpanded = sharePhotoExpanded,
                scope = manageSheetScope,
                checkConnectivity = checkConnectivity,
                sheetState = sheetState,
                context = currentActivity,
                selectedDevice = selectedDevice,
                preferenceUtility = preferenceUtility,
                toastState = toastInfo,
                resolutionOptions = resolutionOptions,
                onResolutionSelect = onResolutionSelect,
                resolutionState = resolutionState,
                startMirrorOptions = startMirrorOptions,
                onProjectionModeSelect = onProjectionModeSelect,
                selectedStartMirrorState = selectedStartMirrorOption,
                onMirror = onMirror,
                isShowStopMirrorDialog = showStopMirrorDialog,
                startCameraOptions = startCameraOptions,
                selectedStartCameraState = selectedStartCameraOption,
                onStartCamera = onStartCamera,
                unpairDeviceName = unpairDeviceName,
                unpairDeviceIndex = unpairDeviceIndex,
                isUnpairWarningVisible = showUnpairWarning,
                disconnectDeviceName = disconnectDeviceName,
                disconnectDeviceIndex = disconnectDeviceIndex,
                isDisconnectPairVisible = showDisconnectWarning,
                connectDeviceName = connectDeviceName,
                connectDeviceIndex = connectDeviceIndex,
                isConnectPairVisible = showConnectWarning
            )
        },
        modifier = Modifier.semantics { testTag = "ManagePCBtmSheet" },
        sheetState = sheetState,
        sheetGesturesEnabled = sheetGesturesEnabled,
        sheetShape = sheetShape,
        content = {
            ConnectedMainContent(
                uiState = uiState,
                devicePagerState = devicePagerState,
                coroutineScope = manageSheetScope,
                currentActivity = currentActivity,
                clearScanError = clearScanError,
                startScanActivity = startScanActivity,
                qrcodeScannerLauncher = qrcodeScannerLauncher,
                manageSheetState = sheetState,
                selectedDevice = selectedDevice,
                clipboardExpanded = clipboardExpanded,
                shareByExpanded = shareByExpanded,
                sharePhotoExpanded = sharePhotoExpanded,
                mirrorConfigExpanded = mirrorConfigExpanded,
                cameraConfigExpanded = cameraConfigExpanded,
                onMirrorCheck = onMirrorCheck,
                preferenceUtility = preferenceUtility,
                checkConnectivity = checkConnectivity,
                toastState = toastInfo,
                onMirror = onMirror,
                isShowStopMirrorDialog = showStopMirrorDialog,
                selectedStartMirrorState = selectedStartMirrorOption,
                resolutionState = resolutionState,
                onRequestAp = onRequestAp,
                permissionLauncher = permissionLauncher,
                selectedStartCameraState = selectedStartCameraOption
            )
        }
    )
}

/**
 * Only checks the current grant state and never prompts; it is true only when CAMERA is granted.
 */
internal fun checkCameraPermission(activity: Activity): Boolean =
    ContextCompat.checkSelfPermission(activity.applicationContext, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED

// Camera is always required; API 31 and above also need both Bluetooth permissions, lower
// levels need fine location.
internal fun checkQrPermission(activity: Activity): Boolean =
    ContextCompat.checkSelfPermission(activity.applicationContext, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED &&
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
        }

/**
 * Handles the camera permission result. On grant it either warns or opens the manage sheet with
 * only the camera options flag set; on denial it shows the permission dialog.
 */
@OptIn(ExperimentalMaterialApi::class)
private fun onCameraPermissionResult(
    preferenceUtility: PreferenceUtility,
    uiState: UiState,
    toastState: MutableState<ToastInfo>,
    currentActivity: Activity,
    coroutineScope: CoroutineScope,
    permissionDialogState: MutableState<Boolean>,
    selectedDevice: MutableIntState,
    clipboardExpanded: MutableState<Boolean>,
    shareByExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    sheetState: ModalBottomSheetState,
    granted: Boolean
) {
    if (granted) {
        // When the stored projection is 3 and uiState.pcType is 0, only a warning toast is posted
        // through the toast state, which Connected shows and clears on its next pass; the sheet
        // stays closed.
        if (preferenceUtility.projection == 3 && uiState.pcType == 0) {
            toastState.value =
                ToastInfo(ToastTypeKey.Warning, currentActivity.getString(R.string.DiagMacNoCam))
        }
        else {
            // All content flags are set before show() so the sheet opens on the camera options;
            // show() suspends, which is why this runs in the scope.
            coroutineScope.launch {
                // The selection takes the projection value (0 to 3), replacing the -1 that means
                // nothing is selected.
                selectedDevice.intValue = preferenceUtility.projection
                clipboardExpanded.value = false
                shareByExpanded.value = false
                sharePhotoExpanded.value = false
                mirrorConfigExpanded.value = false
                cameraConfigExpanded.value = true
                // show() suspends until the sheet animation ends; at that point isVisible is true,
                // so the hide handler leaves the flags set here alone.
                sheetState.show()
            }
        }
    } else {
        // On denial only the shared permission dialog is shown; no sheet flag is changed.
        Timber.d("camera permission denied")
        permissionDialogState.value = true
    }
}

/**
 * Runs the scan only if every permission in the request came back granted; otherwise it shows the
 * shared permission dialog.
 */
private fun onPermissionsResult(
    permissionDialogState: MutableState<Boolean>,
    clearScanError: () -> Unit,
    startScanActivity: () -> Unit,
    permissions: Map<String, Boolean>
)
{
    // The same as all granted: an empty map counts as granted and starts the scan. A map such as
    // CAMERA true and BLUETOOTH_SCAN false contains a refusal, so the dialog is shown.
    val allPermissionsGranted = !permissions.values.any { !it }
    if (allPermissionsGranted) {
        // Any earlier scan error is cleared before the scan activity starts.
        clearScanError()
        startScanActivity()
    } else {
        Timber.d("bt/camera permission denied")
        permissionDialogState.value = true
    }
}

/**
 * composed reads LocalDensity at each use site, so the dp values become pixels for the density in
 * effect there.
 */
fun Modifier.dashedBorder(strokeWidth: Dp, color: Color, cornerRadiusDp: Dp): Modifier =
    composed {
        val density = LocalDensity.current
        // The conversion happens once per composition, outside the draw lambda, so redraws reuse
        // the pixel values.
        val strokeWidthPx = with(density) { strokeWidth.toPx() }
        val cornerRadiusPx = with(density) { cornerRadiusDp.toPx() }
        this.then(
            Modifier.drawBehind {
                // The dash pattern is 10 px drawn and 10 px skipped, starting at phase 0; these
                // lengths are pixels, so dashes look shorter on denser screens. The stroke is
                // centered on the bounds edge, so half of its width falls outside the component.
                drawRoundRect(
                    color = color,
                    style = Stroke(
                        width = strokeWidthPx,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
                    ),
                    cornerRadius = CornerRadius(cornerRadiusPx)
                )
            }
        )
    }
