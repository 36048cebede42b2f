package com.drarivel.page.home_page.main_page

import android.app.Activity
import androidx.compose.runtime.MutableState
import com.drarivel.fusion.R
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey

/**
 * Displays a network issue toast with a warning type.
 *
 */
internal fun showNetworkIssueToast(showToast: MutableState<ToastInfo>, context: Activity) {
    // This replaces any ToastInfo already held. connectivityCheck calls it on Dispatchers.Main.
    showToast.value = ToastInfo(
        type = ToastTypeKey.Warning,
        message = context.getString(R.string.DiagNetworkIssue)
    )
}
