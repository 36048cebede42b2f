package com.drarivel.page.home_page.main_page

import android.app.Activity
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import com.taldalio.core.utility.PreferenceUtility
import h6.f_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import q0.W_2

@Suppress("LongParameterList")
suspend fun startMirrorAfterCheck(
    preferenceUtility: PreferenceUtility,
    uiState: UiState,
    checkConnectivity: suspend () -> Boolean,
    context: Activity,
    scope: CoroutineScope,
    showToast: MutableState<ToastInfo?>,
    onMirror: f_2,
    showStopMirrorConfirmDialog: MutableState<Boolean>,
    mirrorProjectionSelectedOption: MutableState<String>,
    selectedDevice: MutableIntState,
    clipboardExpanded: MutableState<Boolean>,
    shareByExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    sheetState: W_2,
    resolutionSelectedOption: MutableState<String>
) {
    // Projection 1 on pc type 0 is refused before connectivity is checked, so no network probe
    // runs in that case.
    if (preferenceUtility.getProjection() == 1 && uiState.getPcType() == 0) {
        // Toast state is written on the main dispatcher because this suspend function may be
        // called off the main thread.
        withContext(Dispatchers.Main) {
            showToast.value =
                ToastInfo(
                    ToastTypeKey.Warning,
                    context.getString(R.string.DiagOngoingJobs)
                )
        }
        return
    }

    val connected = checkConnectivity()
    // A reachable connection and enabled Wi-Fi are both required; failing either gives the same
    // network warning.
    if (connected && uiState.isWifiEnabled()) {
        // The resolution is reset to the phone's origin resolution on every start, replacing any
        // earlier choice, before the launch reads preferences.
        preferenceUtility.setResolution(context.getString(R.string.PhoneOriginResolution))
        // launchMirror runs in scope and is not awaited, so this function returns before mirroring
        // starts.
        scope.launch {
            launchMirror(
                onMirror,
                showStopMirrorConfirmDialog,
                context,
                mirrorProjectionSelectedOption,
                selectedDevice,
                clipboardExpanded,
                shareByExpanded,
                sharePhotoExpanded,
                mirrorConfigExpanded,
                preferenceUtility,
                cameraConfigExpanded,
                sheetState,
                resolutionSelectedOption
            )
        }
    } else {
        withContext(Dispatchers.Main) {
            showToast.value =
                ToastInfo(
                    ToastTypeKey.Warning,
                    context.getString(R.string.DiagNetworkIssue)
                )
        }
    }
}
