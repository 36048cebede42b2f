package com.drarivel.page.home_page.main_page

import android.app.Activity
import androidx.compose.runtime.MutableState
import com.drarivel.fusion.AppResources
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey

/**
 * Writes Compose state directly with no dispatcher switch, so callers must already be on main.
 */
internal fun showNetworkIssueToast(
    showToast: MutableState<ToastInfo>,
    context: Activity
) {
    val msg = context.getString(AppResources.string.DiagNetworkIssue)

    showToast.value = ToastInfo(
        imageVec = ToastTypeKey.Warning,
        message = msg
    )
}
