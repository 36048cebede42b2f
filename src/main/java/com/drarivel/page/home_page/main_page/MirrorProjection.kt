/*
 * Starts mirroring through onMirror and, depending on its answer, either asks the user to confirm
 * stopping or resets the projection UI state. It only writes the passed-in states and preferences;
 * the connectivity checks happen in connectivityCheck, which launches it after storing the
 * resolution.
 */
package com.drarivel.page.home_page.main_page

import android.app.Activity
import androidx.compose.runtime.MutableState
import com.drarivel.fusion.R
import com.taldalio.core.utility.PreferenceUtility
import q0.X
import x0.V
import x0.b0

/**
 * Starts mirror projection based on the provided parameters.
 *
 * If onMirror reports true, shows the stop-mirror confirmation dialog.
 * Otherwise, resets the resolution, projection option, device selection and
 * expanded sections, then hides the sheet.
 *
 */
internal suspend fun startMirrorProjection(
    onMirror: suspend (Boolean, Boolean) -> Boolean,
    showStopMirrorProjectionDialog: MutableState<Boolean>,
    context: Activity,
    projectionOption: MutableState<String>,
    selectedDevice: V,
    clipboardExpanded: MutableState<Boolean>,
    shareFilesExpanded: MutableState<Boolean>,
    distributePhotosExpanded: MutableState<Boolean>,
    mirrorProjectionExpanded: MutableState<Boolean>,
    preferenceUtility: PreferenceUtility,
    cameraProjectionExpanded: MutableState<Boolean>,
    modalSheetState: X,
    resolutionOption: MutableState<String>
) {
    // Both flags are passed as true; a true result opens the stop-confirmation dialog and leaves
    // every other state unchanged.
    if (onMirror(true, true)) {
        showStopMirrorProjectionDialog.value = true
    } else {
        val nativeResolution =
            context.getString(R.string.PhoneOriginResolution)
        // This matches the native resolution that connectivityCheck stores in preferences before
        // launching.
        resolutionOption.value = nativeResolution
        projectionOption.value = context.getString(R.string.ProjectToWindow)
        (selectedDevice as b0).g(-1)
        clipboardExpanded.value = false
        shareFilesExpanded.value = false
        distributePhotosExpanded.value = false
        mirrorProjectionExpanded.value = false
        mirrorProjectionExpanded.value = true
        // With stored projection 0, a later connectivityCheck no longer matches the ongoing-jobs
        // case, which needs projection 1.
        preferenceUtility.setProjection(0)
        cameraProjectionExpanded.value = false
        modalSheetState.c()
    }
}
