/*
 * Adapts the Connected screen to a composable navigation destination. The constructor captures
 * callbacks and State holders built by the activity, and each invocation forwards them to
 * Connected unchanged. It reads preferenceUtility, clipboardOverviewViewModel and clipboardDb from
 * the PxigoMainActivity on each call rather than storing them. The AnimatedContentScope and
 * NavBackStackEntry arguments are not used.
 */
package com.drarivel.fusion

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

import C2.J_2

import com.drarivel.page.home_page.main_page.Connected

import h0.F_2

class ConnectedRoute(
    private val navController: J_2,
    private val activity: PxigoMainActivity,
    private val serviceConnection: (Any?) -> Unit,
    private val onScanAction: (String, String, String) -> Unit,
    private val onMirror: (String, String, String) -> Unit,
    private val mirrorStatus: State<Boolean?>,
    private val onStartCamera: (String, String) -> Unit,
    private val onResolutionSelect: (Any?) -> Unit,
    private val onProjectionModeSelect: (Any?) -> Unit,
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
        // Only uiStateDelegate is unwrapped here: reading its value during composition subscribes
        // this route, so each new UiState recomposes Connected with the new viewUiState. pairStep,
        // qrCodeUrl, bondState, mirrorStatus and scanErrorState go down as State objects for
        // Connected to read itself. scanErrorState and clearScanError are passed under the names
        // scanError and clearSetupError.
        Connected(
            navController = navController,
            preferenceUtility = activity.preferenceUtility,
            serviceConnection = serviceConnection,
            onScanAction = onScanAction,
            onMirror = onMirror,
            mirrorStatus = mirrorStatus,
            onStartCamera = onStartCamera,
            onResolutionSelect = onResolutionSelect,
            onProjectionModeSelect = onProjectionModeSelect,
            clipboardViewModel = activity.clipboardOverviewViewModel,
            clipboardDb = activity.clipboardDb,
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
