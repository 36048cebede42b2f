/*
 * Posts a camera-split warning by replacing showToast's value with a Warning ToastInfo whose
 * message comes from the activity's DiagCamSplit string resource.
 */
package com.drarivel.page.home_page.main_page

import android.app.Activity
import androidx.compose.runtime.MutableState
import com.drarivel.fusion.R
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey

/**
 * Displays a toast message indicating a camera-related warning.
 *
 */
internal fun showCamSplitToast(showToast: MutableState<ToastInfo>, context: Activity) {
    // The string is resolved at call time, and any ToastInfo already held is overwritten.
    showToast.value = ToastInfo(
        ToastTypeKey.Warning,
        context.getString(R.string.DiagCamSplit)
    )
}
