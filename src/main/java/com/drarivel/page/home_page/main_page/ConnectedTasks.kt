/*
 * Turns the connected page's button presses into calls on helpers of this package, passing every
 * argument through unchanged and holding no state of its own. The expanded flags, selectedDevice
 * and sheetState belong to the caller, and the helpers read and write them. isConnected adapts the
 * callback-style check into a suspend call: it suspends until the callback fires and resumes with
 * its Boolean. The isActive guard drops a second callback, or one that comes after cancellation,
 * because a second resume would throw. If the callback never fires, the caller stays suspended
 * until its coroutine is cancelled.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.drarivel.page.home_page.main_page

import android.app.Activity
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.drarivel.fusion.R
import com.drarivel.fusion.UiState
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import com.taldalio.core.utility.PreferenceUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

// The tasks the connected page's function buttons launch. Each hands the work to the helper of
// this package that does it; checkConnectivity answers through a callback, which the helpers await.

/** Waits for the connectivity check's answer. */
internal suspend fun (((Boolean) -> Unit) -> Unit).isConnected(): Boolean =
    suspendCancellableCoroutine { cont -> this { ok -> if (cont.isActive) cont.resume(ok) } }

/**
 * The helper gets a lambda rather than an answer, so the check runs only when the helper calls it,
 * and runs again on every call.
 */
internal suspend fun shareImageTask(
    checkConnectivity: ((Boolean) -> Unit) -> Unit,
    selectedDevice: MutableIntState,
    clipboardExpanded: MutableState<Boolean>,
    shareByExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    sheetState: ModalBottomSheetState,
    showToast: MutableState<ToastInfo>,
    context: Activity,
) = selectSharePhotoIfConnected(
    { checkConnectivity.isConnected() }, selectedDevice, clipboardExpanded, shareByExpanded,
    sharePhotoExpanded, mirrorConfigExpanded, cameraConfigExpanded, sheetState, showToast, context
)

/**
 * Needs no sheet or panel state, only the activity, the toast holder and the awaited connectivity
 * answer.
 */
internal suspend fun shareFileTask(
    checkConnectivity: ((Boolean) -> Unit) -> Unit,
    context: Activity,
    showToast: MutableState<ToastInfo>,
) = startFilesOrShowToast({ checkConnectivity.isConnected() }, context, showToast)

/**
 * No connectivity check here. The five expanded flags share one type, so swapping two of them
 * still compiles but opens the wrong panel; keep the order the helper declares.
 */
internal suspend fun shareByTask(
    selectedDevice: MutableIntState,
    clipboardExpanded: MutableState<Boolean>,
    shareByExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    sheetState: ModalBottomSheetState,
) = selectShareByOnly(
    selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded, mirrorConfigExpanded,
    cameraConfigExpanded, sheetState
)

/**
 * Same argument list and ordering rule as shareByTask, forwarded to the clipboard helper.
 */
internal suspend fun clipboardTask(
    selectedDevice: MutableIntState,
    clipboardExpanded: MutableState<Boolean>,
    shareByExpanded: MutableState<Boolean>,
    sharePhotoExpanded: MutableState<Boolean>,
    mirrorConfigExpanded: MutableState<Boolean>,
    cameraConfigExpanded: MutableState<Boolean>,
    sheetState: ModalBottomSheetState,
) = selectClipboardOnly(
    selectedDevice, clipboardExpanded, shareByExpanded, sharePhotoExpanded, mirrorConfigExpanded,
    cameraConfigExpanded, sheetState
)

/**
 * onMirrorCheck comes in as read-only State, so this path can read the mirror flag but not change
 * it. Arguments are positional and several share a type, so their order must match
 * handleMirrorCheck.
 */
internal suspend fun cameraTask(
    onMirrorCheck: State<Boolean>,
    preferenceUtility: PreferenceUtility,
    uiState: UiState,
    checkConnectivity: ((Boolean) -> Unit) -> Unit,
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
) = handleMirrorCheck(
    onMirrorCheck, preferenceUtility, uiState, { checkConnectivity.isConnected() }, context, selectedDevice,
    clipboardExpanded, shareByExpanded, sharePhotoExpanded, mirrorConfigExpanded, cameraConfigExpanded,
    sheetState, launcher, showToast, cameraProjectionSelectedOption
)

/**
 * Has the widest argument list. mirrorProjectionSelectedOption and resolutionSelectedOption are
 * both MutableState<String>, and the five flags are all MutableState<Boolean>, so a misordered
 * argument would not fail to compile.
 */
internal suspend fun mirrorTask(
    preferenceUtility: PreferenceUtility,
    uiState: UiState,
    checkConnectivity: ((Boolean) -> Unit) -> Unit,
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
    resolutionSelectedOption: MutableState<String>,
) = startMirrorAfterCheck(
    preferenceUtility, uiState, { checkConnectivity.isConnected() }, context, scope, showToast, onMirror,
    showStopMirrorConfirmDialog, mirrorProjectionSelectedOption, selectedDevice, clipboardExpanded,
    shareByExpanded, sharePhotoExpanded, mirrorConfigExpanded, cameraConfigExpanded, sheetState,
    resolutionSelectedOption
)

/** Mirroring fell back to the phone's own resolution: warns that the picture is low. */
internal fun phoneResolutionToast(showToast: MutableState<ToastInfo>, context: Activity) {
    // Overwrites any toast already held in showToast. The text is read from the activity's
    // resources at call time.
    showToast.value = ToastInfo(ToastTypeKey.Warning, context.getString(R.string.DiagLowResolution))
}
