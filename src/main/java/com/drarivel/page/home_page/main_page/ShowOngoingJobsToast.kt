/*
 * Posts the warning that connectivityCheck shows when stored projection is 1 on PC type 0, by
 * writing a Warning ToastInfo into showToast.
 */
package com.drarivel.page.home_page.main_page

import android.app.Activity
import androidx.compose.runtime.MutableState
import com.drarivel.fusion.R
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey

/**
 * Displays an ongoing jobs warning toast.
 *
 */
internal fun showOngoingJobsToast(showToast: MutableState<ToastInfo>, context: Activity) {
    // The message is resolved from the DiagOngoingJobs resource at call time, and any ToastInfo
    // already held is overwritten.
    showToast.value = ToastInfo(
        type = ToastTypeKey.Warning,
        message = context.getString(R.string.DiagOngoingJobs)
    )
}
