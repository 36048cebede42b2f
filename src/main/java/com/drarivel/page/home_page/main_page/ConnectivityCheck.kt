/*
 * Decides whether to warn about ongoing jobs, start mirror projection, or report a network
 * problem. The stored projection and the PC type are read first, and connectivity and Wi-Fi are
 * checked only when that pair is not (1, 0). Toasts are posted on the main dispatcher, while the
 * projection start is launched in the caller's scope, so this function returns without waiting for
 * onMirror.
 */
package com.drarivel.page.home_page.main_page

import android.app.Activity
import androidx.compose.runtime.MutableState
import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.component.custom.toast.ToastInfo
import com.taldalio.core.utility.PreferenceUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import q0.X
import x0.V

/**
 * Checks the connectivity status and initiates related actions.
 *
 * While a projection of type 1 runs on a PC of type 0, shows an ongoing jobs warning.
 * Otherwise, if connected with Wi-Fi enabled, starts mirror projection;
 * else shows a network issue notification.
 *
 */
internal suspend fun connectivityCheck(
    preferenceUtility: PreferenceUtility,
    uiState: UiState,
    checkConnectivity: suspend () -> Boolean,
    context: Activity,
    coroutineScope: CoroutineScope,
    showToast: MutableState<ToastInfo>,
    onMirror: suspend (Boolean, Boolean) -> Boolean,
    showStopMirrorConfirmDialog: MutableState<Boolean>,
    projectionOption: MutableState<String>,
    selectedDevice: V,
    clipboardExpanded: MutableState<Boolean>,
    shareFilesExpanded: MutableState<Boolean>,
    distributePhotosExpanded: MutableState<Boolean>,
    mirrorProjectionExpanded: MutableState<Boolean>,
    cameraProjectionExpanded: MutableState<Boolean>,
    modalSheetState: X,
    resolutionOption: MutableState<String>
) {
    // Example: getProjection() 1 with getPcType() 0 takes this branch and skips the connectivity
    // check entirely, while projection 0 or any other PC type falls through to the else.
    if (preferenceUtility.getProjection() == 1 && uiState.getPcType() == 0) {
        // Both toast writes run on Dispatchers.Main, so the MutableState update happens on the
        // main thread whatever dispatcher called this function.
        withContext(Dispatchers.Main) {
            showOngoingJobsToast(showToast, context)
        }
    } else {
        // checkConnectivity runs first, and because && short-circuits, isWifiEnabled is not
        // consulted when it returns false; either false leads to the network toast.
        if (checkConnectivity() && uiState.isWifiEnabled()) {
            val resolution = context.getString(R.string.PhoneOriginResolution)
            // The native-resolution string is stored before the launch, so it is already saved
            // when startMirrorProjection runs.
            preferenceUtility.setResolution(resolution)
            // Launched rather than awaited, so suspension inside onMirror does not delay this
            // function's return, and exceptions there go to coroutineScope instead of this caller.
            coroutineScope.launch {
                startMirrorProjection(
                    onMirror, showStopMirrorConfirmDialog, context, projectionOption,
                    selectedDevice, clipboardExpanded, shareFilesExpanded,
                    distributePhotosExpanded, mirrorProjectionExpanded, preferenceUtility,
                    cameraProjectionExpanded,
                    modalSheetState, resolutionOption
                )
            }
        } else {
            withContext(Dispatchers.Main) {
                showNetworkIssueToast(showToast, context)
            }
        }
    }
}
