/*
 * Sets the shared toast state to a warning that carries the DiagNetworkIssue text. It switches no
 * threads, unlike the suspend helpers here that wrap the same update in
 * withContext(Dispatchers.Main).
 */
package com.drarivel.page.home_page.main_page

import android.app.Activity
import androidx.compose.runtime.MutableState
import com.drarivel.fusion.R
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey

internal fun showNetworkIssueToast(
    showToast: MutableState<ToastInfo>,
    context: Activity
) {
    val msg = context.getString(R.string.DiagNetworkIssue)

    showToast.value = ToastInfo(
        type = ToastTypeKey.Warning,
        message = msg
    )
}
