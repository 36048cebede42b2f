/*
 * Raises a warning toast with the DiagCamSplit message by writing to shared toast state.
 */
package com.drarivel.page.home_page.main_page

import android.app.Activity
import androidx.compose.runtime.MutableState
import com.drarivel.fusion.R
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey

internal fun showDiagCamSplitToast(showToast: MutableState<ToastInfo>, context: Activity) {
    // Assigning a new ToastInfo replaces any toast currently held in the state.
    showToast.value = ToastInfo(
        ToastTypeKey.Warning, context.getString(R.string.DiagCamSplit)
    )
}
