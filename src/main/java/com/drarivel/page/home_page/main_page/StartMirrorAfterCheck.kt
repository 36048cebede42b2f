/*
 * Starts screen mirroring after two guards. The first blocks a stored projection and PC-type pair
 * and posts an ongoing-jobs warning. The second requires connectivity plus Wi-Fi and posts a
 * network warning if either is missing. When both pass, it overwrites the stored resolution and
 * launches startMirrorOrReset in the given scope, passing on the mirror callback and the shared
 * sheet and panel states. That work is launched, not awaited, so this function returns before it
 * finishes.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.drarivel.page.home_page.main_page

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ExperimentalMaterialApi

import android.app.Activity
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import com.taldalio.core.utility.PreferenceUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("LongParameterList")
suspend fun startMirrorAfterCheck(
    preferenceUtility: PreferenceUtility,
    uiState: UiState,
    checkConnectivity: suspend () -> Boolean,
    context: Activity,
    scope: CoroutineScope,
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
    // A stored projection of 1 together with pcType 0 returns early without probing the network.
    if (preferenceUtility.projection == 1 && uiState.pcType == 0) {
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
    if (connected && uiState.isWifiEnabled) {
        // The resolution preference is reset to the phone-origin string before startMirrorOrReset
        // runs, so an earlier stored choice does not carry into this start.
        preferenceUtility.resolution = context.getString(R.string.PhoneOriginResolution)
        // Because it is launched in scope, the mirror start can outlive this call, and its
        // exceptions go to that scope rather than to this caller.
        scope.launch {
            startMirrorOrReset(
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
        // Reached when the probe fails or Wi-Fi is off. The stored resolution is left unchanged on
        // this path.
        withContext(Dispatchers.Main) {
            showToast.value =
                ToastInfo(
                    ToastTypeKey.Warning,
                    context.getString(R.string.DiagNetworkIssue)
                )
        }
    }
}
