/*
 * Adapts HomePage to a composable navigation destination. The constructor stores the callbacks and
 * State holders built by the activity, and each invocation forwards them to HomePage unchanged. It
 * takes preferenceUtility, clipboardOverviewViewModel and clipboardDb from the PxigoMainActivity
 * at call time. It carries the same inputs as ConnectedRoute plus onSendLog, and its
 * AnimatedContentScope and NavBackStackEntry arguments go unused.
 */
package com.drarivel.fusion

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

import C2.J_2

import com.drarivel.page.home_page.HomePage

import h0.F_2

class HomeRoute(
    private val navController: J_2,
    private val activity: PxigoMainActivity,
    private val serviceConnection: (Any?) -> Unit,
    private val onScanAction: (String, String, String) -> Unit,
    private val onMirror: (String, String, String) -> Unit,
    private val mirrorStatus: State<Boolean?>,
    private val onResolutionSelect: (Any?) -> Unit,
    private val onProjectionModeSelect: (Any?) -> Unit,
    private val onStartCamera: (String, String) -> Unit,
    private val onSendLog: (Any?, Any?, Any?, Any?) -> Unit,
    private val onRequestAp: (Any?) -> Unit,
    private val pairStep: State<PairingStep?>,
    private val startScanActivity: () -> Unit,
    private val setPairStep: (String, String) -> Unit,
    private val qrCodeUrl: State<String?>,
    private val bondState: State<Int?>,
    private val scanErrorState: State<String?>,
    private val clearScanError: () -> Unit,
    private val devicePagerState: F_2,
    private val uiStateDelegate: State<UiState>
) : @Composable (AnimatedContentScope.(NavBackStackEntry) -> Unit) {

    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Only uiStateDelegate is unwrapped here: reading its value during composition recomposes
        // this route on every UiState change. pairStep, qrCodeUrl, bondState, mirrorStatus and
        // scanErrorState are handed down as State objects for HomePage to read. scanErrorState and
        // clearScanError arrive under the names scanError and clearSetupError.
        HomePage(
            navController = navController,
            preferenceUtility = activity.preferenceUtility,
            serviceConnection = serviceConnection,
            clipboardViewModel = activity.clipboardOverviewViewModel,
            clipboardDb = activity.clipboardDb,
            onScanAction = onScanAction,
            onMirror = onMirror,
            mirrorStatus = mirrorStatus,
            onResolutionSelect = onResolutionSelect,
            onProjectionModeSelect = onProjectionModeSelect,
            onStartCamera = onStartCamera,
            onSendLog = onSendLog,
            onRequestAp = onRequestAp,
            viewUiState = uiStateDelegate.value,
            pairStep = pairStep,
            startScanActivity = startScanActivity,
            setPairStep = setPairStep,
            qrCodeUrl = qrCodeUrl,
            bondState = bondState,
            scanError = scanErrorState,
            clearSetupError = clearScanError,
            devicePagerState = devicePagerState
        )
    }
}
