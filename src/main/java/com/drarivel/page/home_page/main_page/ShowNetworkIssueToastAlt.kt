/*
 * Posts a warning toast carrying the DiagNetworkIssue string by assigning it to the shared toast
 * state; openFilesAppAfterCheck calls it on Dispatchers.Main.
 */
package com.drarivel.page.home_page.main_page

import android.app.Activity
import com.drarivel.fusion.R
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import x0.X_2

internal suspend fun showNetworkIssueToastAlt(
    showToast: X_2<ToastInfo?>,
    context: Activity
) {
    showToast.value = ToastInfo(
        ToastTypeKey.Warning,
        context.getString(R.string.DiagNetworkIssue)
    )
}
