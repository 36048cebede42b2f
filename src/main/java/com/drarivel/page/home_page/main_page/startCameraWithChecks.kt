/*
 * Gates the camera start on two checks in order: connectivity first, then that the activity is not
 * in multi-window mode. onStartCamera runs only when both checks pass. Each failure instead posts
 * a warning toast on the main dispatcher.
 */
package com.drarivel.page.home_page.main_page

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.drarivel.fusion.R
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import com.taldalio.core.utility.PreferenceUtility
import androidx.compose.runtime.MutableState
import android.app.Activity

/**
 * Starts the camera when connected and not in split-screen; otherwise shows a warning toast.
 */
internal suspend inline fun startCameraWithChecks(
  checkConnectivity: suspend () -> Boolean,
  context: Activity,
  onStartCamera: (Int, Int) -> Unit,
  preferenceUtility: PreferenceUtility,
  showToast: MutableState<ToastInfo>
) {
  if (checkConnectivity()) {
    // This runs only after the connectivity check succeeds.
    if (context.isInMultiWindowMode) {
      withContext(Dispatchers.Main) {
        showToast.value = ToastInfo(
          type = ToastTypeKey.Warning,
          message = context.getString(R.string.DiagCamSplit)
        )
      }
    } else {
      onStartCamera(1, preferenceUtility.projection)
    }
  } else {
    // A failed check overwrites the stored projection with 3 before the toast, so later reads see
    // 3.
    preferenceUtility.projection = 3

    withContext(Dispatchers.Main) {
      showToast.value = ToastInfo(
        type = ToastTypeKey.Warning,
        message = context.getString(R.string.DiagNetworkIssue)
      )
    }
  }
}
