package com.drarivel.page.home_page.main_page

import android.app.Activity
import androidx.compose.runtime.MutableState
import com.drarivel.fusion.R
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey

/**
 * Displays a warning toast for macOS devices without a camera.
 *
 */
internal fun showMacNoCamToast(showToast: MutableState<ToastInfo>, context: Activity) {
    // This overwrites the current toast with a Warning carrying the DiagMacNoCam message from the
    // activity's resources.
    showToast.value = ToastInfo(
        type = ToastTypeKey.Warning,
        message = context.getString(R.string.DiagMacNoCam)
    )
}
