/*
 * Guards the gallery shortcut behind a connectivity check. When the check passes, it clears the
 * page's device selection and section expansions and hides the bottom sheet before it launches the
 * gallery. Because the function is suspend and inline, it runs in the caller's coroutine. Only the
 * warning toast write is moved to the main dispatcher; the state resets and the sheet hide run on
 * the caller's dispatcher.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.drarivel.page.home_page.main_page

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ExperimentalMaterialApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import com.drarivel.fusion.R
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import android.app.Activity
import android.content.Intent
import android.content.ActivityNotFoundException

/**
 * Resets the selection state and opens the gallery app when connected;
 * otherwise shows a network warning toast.
 */
internal suspend inline fun openGalleryWithChecks(
  checkConnectivity: suspend () -> Boolean,
  selectedDevice: MutableIntState,
  clipboardExpanded: MutableState<Boolean>,
  shareByExpanded: MutableState<Boolean>,
  sharePhotoExpanded: MutableState<Boolean>,
  mirrorConfigExpanded: MutableState<Boolean>,
  cameraConfigExpanded: MutableState<Boolean>,
  sheetState: ModalBottomSheetState,
  context: Activity,
  showToast: MutableState<ToastInfo>
) {
  if (checkConnectivity().not()) {
    // The caller's dispatcher is unknown here, so the toast state is written on Main.
    withContext(Dispatchers.Main) {
      showToast.value = ToastInfo(
        type = ToastTypeKey.Warning,
        message = context.getString(R.string.DiagNetworkIssue)
      )
    }
  } else {
    Timber.tag("UISteps@!").d("")

    // This repeats the resetSelectionState sequence inline: -1 marks no selected device, and all
    // five expanded flags are closed.
    selectedDevice.intValue = -1
    clipboardExpanded.value = false
    shareByExpanded.value = false
    sharePhotoExpanded.value = false
    mirrorConfigExpanded.value = false
    cameraConfigExpanded.value = false
    // hide() suspends until the sheet has animated closed, so the gallery intent starts only after
    // the sheet is gone.
    sheetState.hide()

    // The selector intent lets the system pick the app for CATEGORY_APP_GALLERY. With no such app,
    // the ActivityNotFoundException of startActivity is only logged.
    val galleryIntent = Intent.makeMainSelectorActivity(
      Intent.ACTION_MAIN,
      Intent.CATEGORY_APP_GALLERY
    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    try {
      context.startActivity(galleryIntent)
    } catch (e: ActivityNotFoundException) {
      Timber.w(e, "No gallery app available")
    }
  }
}
