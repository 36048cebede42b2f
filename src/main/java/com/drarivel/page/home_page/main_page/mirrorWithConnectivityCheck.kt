package com.drarivel.page.home_page.main_page

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.drarivel.fusion.R
import com.drarivel.page.component.custom.toast.ToastInfo
import com.taldalio.core.utility.PreferenceUtility
import androidx.compose.runtime.MutableState
import android.app.Activity

/**
 * Starts mirroring when the connection check passes; otherwise falls back to
 * the phone's original resolution and shows a toast on the main thread.
 */
internal suspend inline fun mirrorWithConnectivityCheck(
  checkConnectivity: suspend () -> Boolean,
  showStopMirrorConfirmDialog: MutableState<Boolean>,
  onMirror: suspend (Boolean, Boolean) -> Boolean,
  preferenceUtility: PreferenceUtility,
  context: Activity,
  showToast: MutableState<ToastInfo>
) {
  // Connectivity is checked once. When offline, projection and resolution are stored before the
  // toast, so the reverted settings are already saved when it appears.
  if (checkConnectivity().not()) {
    preferenceUtility.projection = 0
    preferenceUtility.resolution = context.getString(R.string.PhoneOriginResolution)

    withContext(Dispatchers.Main) {
      phoneResolutionToast(showToast = showToast, context = context)
    }
  } else {
    // The dialog flag takes onMirror's result directly, so a false result sets it to false.
    showStopMirrorConfirmDialog.value = onMirror(true, false)
  }
}
