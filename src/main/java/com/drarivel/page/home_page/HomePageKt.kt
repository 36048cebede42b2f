/*
 * Builds the app's home screen in Compose: a top bar and a body that both switch on one remembered
 * page code (Main, Device or Settings), plus dialogs, a progress overlay and toasts driven by
 * shared state on TestCompanionObject. On Main, the body picks the connected view or the pairing
 * view from persisted preference flags and the two device lists in UiState, then passes the
 * callbacks and states it received straight through. Top-bar buttons change the page code, send
 * intents to PxigoService, or start a Play in-app update check whose result is written to
 * preferences. Two helpers work out the screen diagonal in inches and check for a PC feature
 * together with ARC container hints.
 */
package com.drarivel.page.home_page

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.drarivel.core.PxigoService
import com.drarivel.fusion.R
import com.drarivel.fusion.TestCompanionObject
import com.drarivel.fusion.UiState
import com.drarivel.page.component.PermissionCheckWarningDialog
import com.drarivel.page.component.SplitModeWarningDialog
import com.drarivel.page.component.StreamingErrorDialog
import com.drarivel.page.component.custom.CenterTopAppBar
import com.drarivel.page.component.custom.toast.SweetToastUtil
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import com.drarivel.page.component.fix_font.scaledSp
import com.drarivel.page.home_page.device_page.Device
import com.drarivel.page.home_page.main_page.Connected
import com.drarivel.page.home_page.main_page.Pair
import com.drarivel.page.home_page.main_page.clipboard_list_page.ClipboardOverviewViewModel
import com.drarivel.page.home_page.main_page.clipboard_list_page.IClipboardRepo
import com.drarivel.page.home_page.settings_page.Settings
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.utility.PreferenceUtility
import com.taldalio.display_mirror.ResolutionSpecs
import com.taldalio.scanhelper.BondStep
import com.taldalio.scanhelper.PairStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.math.sqrt

/**
 * Holds no navigation state of its own beyond contentState, so every page switch here is a local
 * state write rather than a NavController route change. The callbacks and State objects are only
 * read or forwarded to Connected and Pair, which receive them in parameter order and so must keep
 * their signatures in step with this call.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@SuppressLint("UnusedMaterialScaffoldPaddingParameter")
@Composable
fun HomePage(
    navController: NavController,
    preferenceUtility: PreferenceUtility,
    checkConnectivity: (success: (Boolean) -> Unit) -> Unit,

    clipboardOverviewViewModel: ClipboardOverviewViewModel,
    clipboardDb: IClipboardRepo,
    onScanAction: (action: String, uuid: String, deviceName: String) -> Unit,
    onMirror: suspend (start: Boolean, config: Boolean) -> Boolean,
    onMirrorCheck: State<Boolean>,
    onResolutionSelect: (item: ResolutionSpecs) -> Unit,
    onProjectionModeSelect: (item: Int) -> Boolean,
    onStartCamera: (lensFacing: Int, streamingType: Int) -> Unit,
    onSendLog: (timeType: String, timeDescription: String, problemType: String, problemDescription: String) -> Unit,
    onRequestAp: (success: (previouslyWasConnectionError: Boolean) -> Unit) -> Unit,

    //  State
    uiState: UiState,
    pairStep: State<PairStep>,
    startScanActivity: () -> Unit,
    setPairStep: (step: PairStep, source: String) -> Unit,
    //  QR Pairing
    qrCodeUrl: State<String?>,
    bondState: State<BondStep>,
    scanErrorState: State<Int>,
    clearScanError: () -> Unit,
    devicePagerState: PagerState,
) {

    val context = LocalContext.current
    // This scope comes from rememberCoroutineScope, so it stays the same object across
    // recompositions; using it as a LaunchedEffect key below makes each effect run once per entry
    // into composition, not once per recomposition.
    val scope = rememberCoroutineScope()

//  ============================================================================================

    val contentState = remember { mutableStateOf(uiState.contentState) }

//  ============================================================================================

    var toastInfo = remember { mutableStateOf(ToastInfo(ToastTypeKey.Default, "")) }
    // Shows a toast only for Success or Warning; Default, the initial value, shows nothing.
    when (toastInfo.value.type) {
        ToastTypeKey.Success -> {
            SweetToastUtil.SweetSuccess(message = toastInfo.value.message)
        }
        ToastTypeKey.Warning -> {
            SweetToastUtil.SweetWarning(message = toastInfo.value.message)
        }
        else -> {}
    }

    // Resetting to Default right after showing keeps the toast from being composed again: the
    // write triggers one more recomposition, and that pass takes the else branch and shows
    // nothing.
    if (toastInfo.value.type == ToastTypeKey.Success) {
        toastInfo.value = ToastInfo(ToastTypeKey.Default, "")
    } else if (toastInfo.value.type == ToastTypeKey.Warning) {
        toastInfo.value = ToastInfo(ToastTypeKey.Default, "")
    }

//  ============================================================================================

    val snap = remember { snapshotFlow { contentState.value.name } }

    // The snapshotFlow emits the page name each time contentState changes, and collectLatest logs
    // it, so every page switch appears in the debug log for as long as HomePage stays composed.
    LaunchedEffect(scope) {
        snap.collectLatest { Timber.tag("debug").i("content state: $it") }
    }

    //  ===============================================================================

    val allPermissionIssue = remember { mutableStateOf( false ) }

    // The dialog's callback writes whatever it is handed back into this flag, so the dialog itself
    // decides when it closes.
    if (allPermissionIssue.value)
        PermissionCheckWarningDialog( stringResource( R.string.DiagAllPermissionIssue ) ) { allPermissionIssue.value = it }

//  ============================================================================================

    if (TestCompanionObject.showStreamingErrorDialog.value.show) {
        // The dismiss callback assigns the show field on the current value object and does not
        // replace the State value, so whether the dialog hides depends on how that field notifies
        // Compose.
        StreamingErrorDialog( TestCompanionObject.showStreamingErrorDialog.value.message )
        { TestCompanionObject.showStreamingErrorDialog.value.show = it }
    }

//  ============================================================================================

    if (TestCompanionObject.showSplitModeWarningDialog.value.show) {
        // Same pattern as the streaming error dialog, reading and writing the split-mode warning's
        // show field.
        SplitModeWarningDialog( TestCompanionObject.showSplitModeWarningDialog.value.message )
            { TestCompanionObject.showSplitModeWarningDialog.value.show = it }
    }

//  ============================================================================================

    //  Keep the screen density but ignore the system font scale
    CompositionLocalProvider(LocalDensity provides Density(LocalDensity.current.density, 1f)) {

        // The title slot has no tap action, but a long press shows a short toast with the diagonal
        // from getDiagonal followed by a fixed version string, for example "6.266 - 1.1.14".
        Scaffold(
            topBar = {
                CenterTopAppBar(
                    title = {
                        Box(
                            modifier = Modifier.combinedClickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onLongClick = {
                                    Timber.d("onLongClick")
                                    Toast.makeText(context, "${getDiagonal(context)} - 1.1.14", Toast.LENGTH_SHORT).show()
                                },
                                onClick = {},
                            )
                        ) {
                            // Main shows the logo image, while Device and Settings show a bold
                            // white title at scaledSp(17).
                            when (contentState.value) {
                                PageCode.Main -> {
                                    Image(
                                        painter = painterResource(R.drawable.logo),
                                        contentDescription = null,
                                        modifier = Modifier.fillMaxHeight(),
                                    )
                                }
                                PageCode.Device -> {
                                    Text(
                                        text = stringResource(R.string.PairedList),
                                        color = Color.White,
                                        fontSize = scaledSp(17),
                                        fontWeight = FontWeight.Bold,
                                    )
                                }
                                PageCode.Settings -> {
                                    Text(
                                        text = stringResource(R.string.SettingTitle),
                                        color = Color.White,
                                        fontSize = scaledSp(17),
                                        fontWeight = FontWeight.Bold,
                                    )
                                }
                            }
                        }
                    },
                    navigationIcon = {
                        if ((uiState.deviceList.size != 0 && preferenceUtility.extraDeviceFlag && contentState.value == PageCode.Main)
                            || (contentState.value != PageCode.Main && contentState.value != PageCode.Device)) {
                            // The back arrow appears on Main only while the device list is
                            // non-empty and extraDeviceFlag is set, and on any page other than
                            // Main and Device. Pressing it stops scanning through onScanAction,
                            // clears extraDeviceFlag in both UiState and preferences, and returns
                            // to Main. Clearing the flag also lets the next pageSelect evaluation
                            // choose Connected when both device lists are non-empty.
                            IconButton(onClick = {
                                Timber.tag("UISteps@!").d("Setting_back")
                                onScanAction("com.taldalio.pxigo.action_stop_scan", "", "")
                                uiState.extraDeviceFlag = false
                                preferenceUtility.extraDeviceFlag = false
                                contentState.value = PageCode.Main
                            }) {
                                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                            }
                        } else if (contentState.value == PageCode.Main) {
                            // Must match the pageSelect rule in the body so the list icon appears
                            // only over the Connected view. For example, with passWelcomePage
                            // false, one known device and an empty connected list, this yields
                            // Pair and no icon is shown.
                            val pageSelect =
                                if (preferenceUtility.passWelcomePage) PageSelect.Connected
                                else if (uiState.deviceList.isNotEmpty() && uiState.connectDeviceList.isNotEmpty()
                                    && !preferenceUtility.extraDeviceFlag) PageSelect.Connected
                                else PageSelect.Pair

                            if (pageSelect == PageSelect.Connected) {
                                // Sends the open-download-folder action to PxigoService with
                                // startService instead of navigating, so whatever opens the folder
                                // happens in the service.
                                IconButton(
                                    onClick = {
                                        Timber.tag("UISteps@!").d("MB_Header_Filehistory")
                                        val intent = Intent(context, PxigoService::class.java)
                                        intent.action = "com.taldalio.pxigo.action_open_download_folder"
                                        context.startService(intent)
                                    },
                                    modifier = Modifier.semantics { contentDescription = "PCFileBtn" },
                                ) {
                                    Icon(imageVector = Icons.Filled.List, contentDescription = null)
                                }
                            }
                        } else if (contentState.value == PageCode.Device) {
                            // Unlike the Settings back arrow, this one only switches to Main and
                            // leaves scanning and extraDeviceFlag untouched.
                            IconButton(onClick = {
                                Timber.tag("UISteps@!").d("Device_back")
                                contentState.value = PageCode.Main
                            }) {
                                Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                            }
                        }
                    },
                    actions = {
                        when (contentState.value) {
                            PageCode.Main -> {
                                // The update check runs on a new IO CoroutineScope that is not
                                // tied to this composition, so leaving the page does not cancel
                                // it. The page switches to Settings at once without waiting for
                                // it, and preferenceUtility.appUpdate is written later from a Task
                                // listener.
                                IconButton(
                                    onClick = {
                                        Timber.tag("UISteps@!").d("MB_Header_Setting")
                                        CoroutineScope(Dispatchers.IO).launch {
                                            try {
                                                // Uses the application context so the update manager
                                                // holds no reference to the activity context.
                                                val appUpdateManager =
                                                    context.applicationContext.let { AppUpdateManagerFactory.create(it) }
                                                // appUpdateInfo is a Play Task that is already
                                                // running; the listeners attached below receive its
                                                // single result or its failure.
                                                val appUpdateInfoTask = appUpdateManager.appUpdateInfo
                                                appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                                                    Timber.tag("updateCheck")
                                                        .d("The latest version: ${appUpdateInfo.availableVersionCode()}")
                                                    // Only UPDATE_AVAILABLE sets the flag to true; every
                                                    // other availability value, such as not available or
                                                    // unknown, clears it.
                                                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                                                        Timber.tag("updateCheck")
                                                            .d("The latest version: ${appUpdateInfo.availableVersionCode()} is available now")
                                                        preferenceUtility.appUpdate = true
                                                    } else {
                                                        Timber.tag("updateCheck").d("PXI Go version is the latest")
                                                        preferenceUtility.appUpdate = false
                                                    }
                                                }
                                                // A failed query clears the flag, so a failed lookup
                                                // leaves appUpdate false rather than keeping an
                                                // older true.
                                                appUpdateInfoTask.addOnFailureListener { e ->
                                                    Timber.tag("updateCheck").e(e, "FailureListener called")
                                                    preferenceUtility.appUpdate = false
                                                }
                                            } catch (e: Exception) {
                                                // Catches only exceptions thrown while creating the
                                                // manager or attaching listeners; failures of the
                                                // Task itself go to the failure listener above.
                                                Timber.tag("updateCheck").e("e = $e")
                                            }
                                        }
                                        contentState.value = PageCode.Settings
                                    },
                                    modifier = Modifier.semantics { contentDescription = "SettingsBtn" },
                                ) {
                                    Icon(imageVector = Icons.Filled.Settings, contentDescription = null)
                                }
                            }
                            PageCode.Device -> {
                                // On Device the action slot holds an empty 50dp card instead of a
                                // settings button.
                                Card(modifier = Modifier.size(50.dp)) {}
                            }
                            PageCode.Settings -> {
                                // On Settings the action slot holds the same empty 50dp card as on
                                // Device.
                                Card(modifier = Modifier.size(50.dp)) {}
                            }
                        }
                    },
                    backgroundColor = Color(0xFFE6003E),
                    contentColor = Color.Black,
                )
            },
        ) { paddingValues ->

            Box(
                modifier = Modifier.padding(paddingValues),
                contentAlignment = Alignment.Center,
            ) {

                // The body switches on the same contentState as the top bar, so a single state
                // write changes both at once.
                when (contentState.value) {

                    PageCode.Main -> {
                        // Because the key is the stable scope, this log runs each time the Main
                        // branch enters composition, such as on return from Settings, and does not
                        // repeat on recompositions while Main stays shown.
                        LaunchedEffect(scope) { Timber.tag("debug").d("PAGE: path 1") }

                        if (uiState.deviceList.isNotEmpty() && uiState.connectDeviceList.isNotEmpty()
                            && !preferenceUtility.extraDeviceFlag) {
                            // Persists passWelcomePage once both lists are non-empty and
                            // extraDeviceFlag is off. The effect runs after this composition, so
                            // pageSelect below still relies on the list check this time, but from
                            // then on the preference alone selects Connected even if the lists
                            // later become empty.
                            LaunchedEffect(scope) {
                                Timber.tag("debug").d("change welcome page")
                                preferenceUtility.passWelcomePage = true
                            }
                        }

                        // Connected when the welcome page has been passed, or when both deviceList
                        // and connectDeviceList are non-empty and extraDeviceFlag is false; Pair
                        // in every other case. For example, passWelcomePage false, two devices,
                        // one connected and extraDeviceFlag true gives Pair.
                        val pageSelect =
                            if (preferenceUtility.passWelcomePage) PageSelect.Connected
                            else if (uiState.deviceList.isNotEmpty() && uiState.connectDeviceList.isNotEmpty()
                                && !preferenceUtility.extraDeviceFlag) PageSelect.Connected
                            else PageSelect.Pair

                        when (pageSelect) {
                            PageSelect.Connected -> {
                                // Receives every callback and state HomePage was given except
                                // onSendLog, in this positional order.
                                Connected(
                                    navController,
                                    preferenceUtility,
                                    checkConnectivity,
                                    onScanAction,
                                    onMirror,
                                    onMirrorCheck,
                                    onStartCamera,
                                    onResolutionSelect,
                                    onProjectionModeSelect,
                                    clipboardOverviewViewModel,
                                    clipboardDb,
                                    onRequestAp,
                                    uiState,
                                    pairStep,
                                    startScanActivity,
                                    setPairStep,
                                    qrCodeUrl,
                                    bondState,
                                    scanErrorState,
                                    clearScanError,
                                    devicePagerState,
                                )
                            }
                            PageSelect.Pair -> {
                                // Gets only the scan, pairing and QR-related parameters; the
                                // mirror, camera and clipboard inputs go only to Connected.
                                Pair(
                                    navController,
                                    onScanAction,
                                    uiState,
                                    pairStep,
                                    startScanActivity,
                                    setPairStep,
                                    qrCodeUrl,
                                    bondState,
                                    scanErrorState,
                                    clearScanError,
                                )
                            }
                        }
                    }
                    // Device and Settings receive only the inputs they need; onSendLog reaches
                    // Settings and no other page.
                    PageCode.Device     -> { Device(navController, uiState) }
                    PageCode.Settings   -> { Settings(preferenceUtility, onSendLog) }
                }

                //  ================================================================================================

                if (TestCompanionObject.preparing.value) {
                    // Because it is placed after the page content in the same centered Box, this
                    // overlay is drawn on top of the current page while preparing is true.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        CircularProgressIndicator()
                        Text(
                            text = stringResource(R.string.TransferPrepare),
                            fontSize = scaledSp(16),
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }

                // Same show-once-then-reset pattern as the local toast, but on shared state, so
                // any code that sets TestCompanionObject.toastInfo can raise a toast here while
                // HomePage is composed.
                if (TestCompanionObject.toastInfo.value.type == ToastTypeKey.Success) {
                    SweetToastUtil.SweetSuccess(message = TestCompanionObject.toastInfo.value.message)
                    TestCompanionObject.toastInfo.value = ToastInfo(ToastTypeKey.Default, "")
                } else if (TestCompanionObject.toastInfo.value.type == ToastTypeKey.Warning) {
                    SweetToastUtil.SweetWarning(message = TestCompanionObject.toastInfo.value.message)
                    TestCompanionObject.toastInfo.value = ToastInfo(ToastTypeKey.Default, "")
                }
            }
        }
    }

}

//  ====================================================================================================================

private fun getDiagonal(context: Context, defaultDpi: Float = 420f): Float {
    // Returns 0f when no DisplayManager or default display is available, so callers must treat 0
    // as "unknown".
    val displayManager = context.getSystemService(DisplayManager::class.java)
    val display = displayManager?.getDisplay(Display.DEFAULT_DISPLAY) ?: return 0f

    val metrics = DisplayMetrics()
    // Real metrics give the full panel size in pixels, including areas covered by system bars.
    display.getRealMetrics(metrics)

    val widthPx = metrics.widthPixels
    val heightPx = metrics.heightPixels

    // Reported densities outside 100 to 700 dpi are replaced with defaultDpi (420), which keeps
    // implausible values from inflating or shrinking the result.
    val xDpi = metrics.xdpi.takeIf { it in 100f..700f } ?: defaultDpi
    val yDpi = metrics.ydpi.takeIf { it in 100f..700f } ?: defaultDpi

    // Pixels divided by dots per inch give inches; for example, 1080 by 2400 px at 420 dpi gives
    // about 2.571 by 5.714 inches.
    val widthInches = widthPx / xDpi
    val heightInches = heightPx / yDpi

    d(Tags.Activity, "widthPixels = $widthPx, heightPixels = $heightPx\n" +
            "xdpi = $xDpi, ydpi = $yDpi\n" +
            "widthInches = $widthInches, heightInches = $heightInches")

    // Pythagoras on the two sides: with the sides above, sqrt(6.612 + 32.653) is about 6.266
    // inches.
    val diagonalInches = sqrt(widthInches * widthInches + heightInches * heightInches)
    d(Tags.Activity, "diagonalInches = $diagonalInches")

    return diagonalInches
}


/** Check if the device is a Chromebook */
fun isChromebook(context: Context): Boolean {
    // FEATURE_PC on its own is not enough; the result also needs one of the ARC hints below.
    val isPc = context.packageManager.hasSystemFeature(PackageManager.FEATURE_PC)
    // Either the device name starts with "cheets", ignoring case, or the ro.boot.container system
    // property equals "arc". The property is read by reflection on android.os.SystemProperties,
    // and runCatching turns any reflection failure into null, which fails the comparison.
    val isArc = (Build.DEVICE.startsWith("cheets", ignoreCase = true) ||
            runCatching {
                Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
                    .invoke(null, "ro.boot.container")
            }.getOrNull() == "arc")
    Timber.d("isPc: $isPc, isArc: $isArc")
    // Both conditions must hold, so a PC-feature device that is not running under ARC, or an ARC
    // hint without the PC feature, returns false.
    return isPc && isArc
}

//  ====================================================================================================================
