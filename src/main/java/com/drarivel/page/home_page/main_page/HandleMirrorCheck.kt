/*
 * Runs the camera-projection flow behind a chain of guards. Each failing guard posts a warning
 * toast on the main dispatcher and returns early. The guards run in a fixed order: an ongoing
 * mirror check, the stored projection and PC-type pair, network plus Wi-Fi, and multi-window mode.
 * Only after all of them pass does it check camera permission. With permission, it leaves the
 * camera config as the only open panel and shows the bottom sheet; without permission, it only
 * launches the CAMERA request.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.drarivel.page.home_page.main_page

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.activity.result.ActivityResultLauncher

import android.Manifest
import android.app.Activity
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import com.taldalio.core.utility.PreferenceUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("LongParameterList")
suspend fun handleMirrorCheck(
    onMirrorCheck: State<Boolean>,
    preferenceUtility: PreferenceUtility,
    uiState: UiState,
    checkConnectivity: suspend () -> Boolean,
    context: Activity,
    selectedDevice: MutableIntState,
    clipboardExpanded: MutableState<Boolean>,
    shareByExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    sheetState: ModalBottomSheetState,
    launcher: ActivityResultLauncher<String>,
    showToast: MutableState<ToastInfo>,
    cameraProjectionSelectedOption: MutableState<String>,
) {
    if (onMirrorCheck.value) {
        // The toast state is set on the main dispatcher, because this suspend function does not
        // fix the context it is called from.
        withContext(Dispatchers.Main) {
            showToast.value =
                ToastInfo(
                    ToastTypeKey.Warning,
                    context.getString(R.string.DiagOngoingJobs)
                )
        }
        return
    }

    // A stored projection of 3 together with pcType 0 is rejected before any network probe, so
    // this pair warns even when offline.
    if (preferenceUtility.projection == 3 && uiState.pcType == 0) {
        withContext(Dispatchers.Main) {
            showToast.value =
                ToastInfo(
                    ToastTypeKey.Warning,
                    context.getString(R.string.DiagMacNoCam)
                )
        }
        return
    }

    // The network is probed only after the local checks pass. The probe and the Wi-Fi flag must
    // both be true: connected=true with Wi-Fi off still warns.
    val connected = checkConnectivity()
    if (!connected || !uiState.isWifiEnabled) {
        withContext(Dispatchers.Main) {
            showToast.value =
                ToastInfo(
                    ToastTypeKey.Warning,
                    context.getString(R.string.DiagNetworkIssue)
                )
        }
        return
    }

    if (context.isInMultiWindowMode) {
        withContext(Dispatchers.Main) {
            showToast.value =
                ToastInfo(
                    ToastTypeKey.Warning,
                    context.getString(R.string.DiagCamSplit)
                )
        }
        return
    }

    if (checkCameraPermission(context)) {
        cameraProjectionSelectedOption.value =
            context.getString(R.string.ProjectToVirtualCam)
        // The value -1 clears the device selection. The five flags below leave
        // cameraConfigExpanded as the only expanded panel.
        selectedDevice.intValue = -1
        clipboardExpanded.value = false
        shareByExpanded.value = false
        sharePhotoExpanded.value = false
        mirrorConfigExpanded.value = false
        cameraConfigExpanded.value = true
        // The projection is saved as 3 before show(), which suspends until the sheet is shown.
        preferenceUtility.projection = 3
        sheetState.show()
    } else {
        // Without permission, none of the selection, panel or projection state above is changed.
        launcher.launch(Manifest.permission.CAMERA)
    }
}
