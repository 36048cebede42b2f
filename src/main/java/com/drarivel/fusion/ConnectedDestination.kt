/*
 * Adapts the Connected page to the navigation destination signature by holding the callbacks and
 * state handles it needs and forwarding them when invoked. Most values pass through unchanged. The
 * preference object, clipboard view model and clipboard database are read from the activity on
 * each composition rather than stored here. Only uiState is unwrapped to its current value before
 * the call.
 */
package com.drarivel.fusion

import android.graphics.Bitmap
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.drarivel.page.home_page.main_page.Connected
import D2.J_2
import D2.h_2
import X.j

/**
 * The constructor holds the handles that stay fixed across recompositions. Reading State values
 * happens inside invoke, so the page sees fresh data without this object being rebuilt.
 */
internal class ConnectedDestination(
    private val navController: J_2,
    private val activity: PxigoMainActivity,
    private val serviceConnection: suspend () -> Boolean,
    private val onScanAction: (Any?, Any?, Any?) -> Unit,
    private val onMirror: suspend (Boolean, Boolean) -> Boolean,
    private val mirrorStatus: State<Boolean>,
    private val onStartCamera: (Boolean, Boolean) -> Unit,
    private val onResolutionSelect: (PxigoResolution) -> Unit,
    private val onProjectionModeSelect: (Boolean) -> Unit,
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
        val pref = activity.preferenceUtility
        // Most State parameters are passed still wrapped so Connected reads them itself. uiState
        // is read here, so its changes recompose this call and give Connected a new snapshot.
        Connected(
            navController = navController,
            pref = pref,
            serviceConnection = serviceConnection,
            onScanAction = onScanAction,
            onMirrorRequest = onMirror,
            mirrorStatus = mirrorStatus,
            onStartCamera = onStartCamera,
            onResolutionSelect = onResolutionSelect,
            onProjectionModeSelect = onProjectionModeSelect,
            overviewConnect = activity.clipboardOverviewViewModel,
            clipboardDb = activity.clipboardDb,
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
