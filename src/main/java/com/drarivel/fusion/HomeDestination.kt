/*
 * Adapts HomePage to the navigation destination signature, carrying the same callbacks and state
 * handles as ConnectedDestination plus the log-sending callback. When invoked, it reads the
 * preference object, clipboard view model and clipboard database from the activity. It unwraps
 * only uiState and forwards the rest as given. The parameter order here differs from the HomePage
 * call, so wiring relies on the named arguments.
 */
package com.drarivel.fusion

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.drarivel.page.home_page.HomePage
import D2.J_2
import D2.h_2
import X.j

internal class HomeDestination(
    private val navController: J_2,
    private val activity: PxigoMainActivity,
    private val serviceConnection: suspend () -> Boolean,
    private val onScanAction: (Any?, Any?, Any?) -> Unit,
    private val onMirror: suspend (Boolean, Boolean) -> Boolean,
    private val mirrorStatus: State<Boolean>,
    private val onResolutionSelect: (PxigoResolution) -> Unit,
    private val onProjectionModeSelect: (Boolean) -> Unit,
    private val onStartCamera: (Boolean, Boolean) -> Unit,
    private val onSendLog: (String?, Uri?, String, String) -> Unit,
    private val onRequestAp: ((ApInfo?) -> Unit) -> Unit,
    private val pairStep: State<Int>,
    private val startScanActivity: () -> Unit,
    private val setPairStep: (Int, Int) -> Unit,
    private val qrCodeUrl: State<Bitmap?>,
    private val bondState: State<Boolean>,
    private val scanErrorState: State<Boolean>,
    private val clearScanError: () -> Unit,
    private val devicePagerState: PagerState,
    private val uiState: State<MainUiState>,
) {
    @Composable
    operator fun invoke(scope: j, entry: h_2) {
        // The preferences are fetched from the activity on each composition, so HomePage always
        // gets the activity's current instance.
        val pref = activity.preferenceUtility
        // uiState.value is read in this composable, so a new MainUiState recomposes HomePage;
        // pairStep, qrCodeUrl, bondState and scanErrorState stay as State for the page to observe.
        HomePage(
            navController = navController,
            pref = pref,
            serviceConnection = serviceConnection,
            overviewConnect = activity.clipboardOverviewViewModel,
            clipboardDb = activity.clipboardDb,
            onScanAction = onScanAction,
            onMirrorRequest = onMirror,
            mirrorStatus = mirrorStatus,
            onResolutionSelect = onResolutionSelect,
            onProjectionModeSelect = onProjectionModeSelect,
            onStartCamera = onStartCamera,
            onSendLog = onSendLog,
            onRequestAp = onRequestAp,
            uiState = uiState.value,
            pairStep = pairStep,
            startScanActivity = startScanActivity,
            setPairStep = setPairStep,
            qrCodeUrl = qrCodeUrl,
            bondState = bondState,
            scanErrorState = scanErrorState,
            clearScanError = clearScanError,
            devicePagerState = devicePagerState,
        )
    }
}
