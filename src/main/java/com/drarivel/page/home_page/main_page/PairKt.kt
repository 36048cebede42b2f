/*
 * Renders the pairing screen: a Bluetooth status card, an action button pinned near the bottom,
 * and a set of warning dialogs, and it hosts ScanAndBond for the scan-and-bond step. Pressing the
 * button walks a version-dependent chain of runtime permission checks and stops at the first one
 * that is missing. A missing camera permission is requested through a launcher, and the other
 * missing ones open a dialog. Once every check passes, the ongoing-job flag and the Bluetooth
 * state decide between a warning toast, the Bluetooth dialog, or clearScanError followed by
 * startScanActivity. Dialog visibility lives in local remembered booleans that each dialog can
 * reset through the setter it receives.
 */
package com.drarivel.page.home_page.main_page

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import com.drarivel.fusion.R
import com.drarivel.fusion.TestCompanionObject
import com.drarivel.fusion.UiState
import com.drarivel.page.component.NeedBtWarningDialog
import com.drarivel.page.component.PermissionCheckWarningDialog
import com.drarivel.page.component.RequestLocationPermissionDialog
import com.drarivel.page.component.StopCurrentTaskWarningDialog
import com.drarivel.page.component.custom.toast.SweetToastUtil
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import com.drarivel.page.component.fix_font.scaledSp
import com.drarivel.page.component.qr_code_scanner.ScanAndBond
import com.taldalio.scanhelper.BondStep
import com.taldalio.scanhelper.PairStep
import com.taldalio.common.Tags
import com.taldalio.common.d
import timber.log.Timber

/**
 * Callers supply both the observed state (pairStep, qrCodeUrl, bondState, scanErrorState) and the
 * callbacks that change it. This function reads only uiState.isBluetoothEnabled and
 * uiState.startScanCheck itself and passes the rest to ScanAndBond, the launcher callback or the
 * button handler.
 */
@ExperimentalMaterial3Api
@Composable
fun Pair(
    navController: NavController,
    onScanAction: (String, String, String) -> Unit,
    uiState: UiState,
    pairStep: State<PairStep>,
    startScanActivity: () -> Unit,
    setPairStep: (PairStep, String) -> Unit,
    qrCodeUrl: State<String?>,
    bondState: State<BondStep>,
    scanErrorState: State<Int>,
    clearScanError: () -> Unit
) {
    val context = LocalContext.current
    // Local toast request that starts as Default, which the when below ignores, so nothing is
    // shown until its type becomes Success or Warning.
    var toastInfo by remember { mutableStateOf(ToastInfo(ToastTypeKey.Default, "")) }
    // Handle Toast info
    when (toastInfo.type) {
        // A Success or Warning toast is composed and the state is then reset to Default, so the
        // next recomposition falls through to the empty branch instead of showing it again.
        ToastTypeKey.Success -> {
            SweetToastUtil.SweetSuccess(message = toastInfo.message)
            toastInfo = ToastInfo(ToastTypeKey.Default, "")
        }

        ToastTypeKey.Warning -> {
            SweetToastUtil.SweetWarning(message = toastInfo.message)
            toastInfo = ToastInfo(ToastTypeKey.Default, "")
        }

        else -> {}
    }


    // **定义弹窗状态：**
    var showPermissionWarningDialog by remember { mutableStateOf(false) }
    var showLocationRationaleDialog by remember { mutableStateOf(false) }
    var showStopCurrentTaskWarningDialog by remember { mutableStateOf(false) }
    var needBtWarningDialog by remember { mutableStateOf(false) }

    // Each dialog is composed only while its flag is true and receives a setter for that flag,
    // which is how it closes itself. The launcher callback and the button handler below are what
    // set these flags.
    if (showPermissionWarningDialog) {
        // 统一的权限警告信息
        val permissionMessage = stringResource(R.string.DiagAllPermissionIssue)

        PermissionCheckWarningDialog(
            permissionMessage,
            { showPermissionWarningDialog = it }
        )
    }

    if (showLocationRationaleDialog) {
        RequestLocationPermissionDialog(
            stringResource(R.string.LocationPurpose),
            { showLocationRationaleDialog = it }
        )
    }

    if (showStopCurrentTaskWarningDialog){
        StopCurrentTaskWarningDialog(
            stringResource(R.string.DiagOngoingJobs),
            { showStopCurrentTaskWarningDialog = it }
        )
    }

    if (needBtWarningDialog){
        NeedBtWarningDialog(
            stringResource(R.string.BTNotEnabled),
            { needBtWarningDialog = it }
        )
    }


    // 启动相机权限请求启动器
    val requestCameraPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        Timber.tag("UISteps@!")
        // Timber.tag applies only to the next log call, so it has to be set immediately before
        // this d call.
        Timber.d("Permissions result: $permissions")

        // === 检查蓝牙是否开启 ===
        if (!uiState.isBluetoothEnabled) {
            // 只有蓝牙未打开时才提示
            needBtWarningDialog = true
            // A disabled adapter wins over the permission result: even a granted camera leads to
            // the Bluetooth dialog and no scan.
            return@rememberLauncherForActivityResult // 拦截，不执行后续
        }

        // 检查核心权限（这里只检查 Camera）
        val cameraGranted = permissions[Manifest.permission.CAMERA] == true
        // Only CAMERA is read from the result map, and because the comparison is with true, a
        // missing key counts as not granted.
        if (cameraGranted) {
            // 启动主流程 (扫描逻辑 + 蓝牙配对)
            clearScanError()
            // This follows the same order as the button's all-done path: the old scan error is
            // cleared first so the new scan starts without it.
            startScanActivity()
        } else {
            // 只有当权限也被拒绝时，才提示权限问题
            showPermissionWarningDialog = true
        }
    }
    // Composed on every recomposition of Pair regardless of any permission outcome. The "pair"
    // string is passed through as its last argument.
    ScanAndBond(
        navController,
        pairStep,
        setPairStep,
        qrCodeUrl,
        bondState,
        onScanAction,
        scanErrorState,
        "pair"
    )

    // 当前连接状态
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .semantics { contentDescription = "WelcomeView" },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Two spacers give a 46dp top offset (30 + 16) before the status card.
        item { Spacer(modifier = Modifier.height(30.dp)) }
        item { Spacer(modifier = Modifier.height(16.dp)) }
        // region === UI Block 3: GetReadyInfoItem ===
        item {
            // The card is a fixed 335dp wide, and with 20dp of horizontal padding on each side
            // applied before the width, it takes 375dp in total.
            Column(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .width(335.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color(0xFFF7F8F9))
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly
                )
                {
                    Text(
                        text = stringResource(R.string.BTStatus),
                        fontSize = 13.scaledSp(),
                        color = Color(0xFF868789)
                    )

                    // The label and its color follow uiState.isBluetoothEnabled on each
                    // recomposition: BTOn in green when enabled, BTOff in red otherwise.
                    Text(
                        text = if (uiState.isBluetoothEnabled) stringResource(R.string.BTOn) else stringResource(
                            R.string.BTOff
                        ),
                        fontSize = 13.scaledSp(),
                        color = if (uiState.isBluetoothEnabled) Color(0xFF00D33B) else Color.Red
                    )
                }
            }
        }
        // endregion
    }
///////////////////////////////////////////////////////////
/// main base box
///////////////////////////////////////////////////////////
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
///////////////////////////////////////////////////////////
/// main section
///////////////////////////////////////////////////////////
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(bottom = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each tap picks one permissionState string and then dispatches on it. Only ALL_DONE
            // can start a scan directly from here; CAMERA reaches the scan through the launcher
            // callback when the request is granted.
            Button(
                onClick = {
                    Timber.tag("UISteps@!")
                    Timber.d("Welcome_AddPCBtn")
                    // 按顺序找出第一个尚未授予的权限
                    var permissionState = "BLUETOOTH"
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // On API 33 and above the order is Bluetooth, then notifications, then
                        // camera, and location and storage are not checked on this path. A
                        // Bluetooth failure leaves permissionState at its initial "BLUETOOTH"
                        // value, which is why it starts with that value.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED
                        ) {
                            d(Tags.MethodHandlerUi, "BLUETOOTH")
                        } else if (context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            permissionState = "NOTIFICATION"
                            d(Tags.MethodHandlerUi, "NOTIFICATION")
                        } else if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            d(Tags.MethodHandlerUi, "CAMERA")
                            permissionState = "CAMERA"
                        } else {
                            d(Tags.MethodHandlerUi, "ALL_DONE 1")
                            permissionState = "ALL_DONE"
                        }
                    } else if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Below API 33 the order is coarse location, then Bluetooth (only on API
                        // 31 and 32, where the S guard holds), then external storage, then camera.
                        // Example: on API 30 with location and storage granted but camera denied,
                        // the version guard skips the Bluetooth branch and the result is CAMERA.
                        d(Tags.MethodHandlerUi, "LOCATION")
                        permissionState = "LOCATION"
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED)
                    ) {
                        // As on the API 33 path, nothing is assigned here, so the state stays
                        // "BLUETOOTH".
                        d(Tags.MethodHandlerUi, "BLUETOOTH")
                    } else if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionState = "STORAGE"
                        d(Tags.MethodHandlerUi, "STORAGE")
                    } else if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        d(Tags.MethodHandlerUi, "CAMERA")
                        permissionState = "CAMERA"
                    } else {
                        d(Tags.MethodHandlerUi, "ALL_DONE 2")
                        permissionState = "ALL_DONE"
                    }
                    if (permissionState != "ALL_DONE") {
                        // LOCATION opens the rationale dialog and CAMERA triggers a request, while
                        // BLUETOOTH, NOTIFICATION and STORAGE all fall to the generic permission
                        // dialog without requesting anything. Example: on API 33 with Bluetooth
                        // granted but notifications denied, the result is NOTIFICATION and the
                        // warning dialog opens.
                        when (permissionState) {
                            // 定位
                            "LOCATION" -> {
                                showLocationRationaleDialog = true
                            }
                            // 相机
                            "CAMERA" -> {
                                // The camera permission is checked again at click time. The
                                // launcher is asked only for CAMERA, and its callback then
                                // performs the Bluetooth check and starts the scan if the
                                // permission is granted.
                                if (ContextCompat.checkSelfPermission(
                                        context,
                                        Manifest.permission.CAMERA
                                    ) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    requestCameraPermissionLauncher.launch(
                                        arrayOf(
                                            Manifest.permission.CAMERA
                                        )
                                    )
                                } else {
                                    Timber.d("camera permission already granted")
                                    // Reached only when this second check finds the camera already
                                    // granted; the flow then goes to the WriteSettingPage route
                                    // instead of scanning.
                                    navController.navigate("WriteSettingPage")
                                }
                            }

                            else -> {
                                showPermissionWarningDialog = true
                            }
                        }
                    } else { // 所有权限和系统检查都已通过
                        // An ongoing job blocks the scan. The warning goes through
                        // TestCompanionObject.toastInfo rather than the local toastInfo state.
                        if (uiState.startScanCheck) {
                            TestCompanionObject.toastInfo.value = ToastInfo(
                                ToastTypeKey.Warning,
                                context.getString(R.string.DiagOngoingJobs)
                            )
                        } else  {
                             // Bluetooth on/off is checked only after all permissions pass and no
                             // job is ongoing, so a disabled adapter combined with a missing
                             // permission leads down the permission path first.
                             if (!uiState.isBluetoothEnabled){
                                 needBtWarningDialog = true
                             }else{
                                 // 1. 只有在真的要开始扫描时，才清除之前的错误状态
                                 clearScanError()
                                 // 2. 启动主流程 (扫描逻辑 + 蓝牙配对)
                                 startScanActivity()
                             }
                        }
                    }
                },
                modifier = Modifier
                    .width(246.dp)
                    .height(44.dp)
                    .semantics {
                    // Semantic label that identifies this button, alongside WelcomeView on the
                    // list.
                    contentDescription = "WelcomeQRBtn"
                },
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE6003E)),
                shape = RoundedCornerShape(4.dp),
            ) {
                // The label is 10sp through scaledSp with weight 600, shown on the red 0xFFE6003E
                // container.
                Text(
                    text = stringResource(R.string.ConnectToPC),
                    color = Color.White,
                    fontSize = 10.scaledSp(),
                    fontWeight = FontWeight(600)
                )
            }
        }
    }
}
