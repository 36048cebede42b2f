/*
 * Publishes the same warning and network-issue text as showNetworkIssueToast by replacing
 * showToast's value. The gallery path calls it on the main thread.
 */
package com.drarivel.page.home_page.main_page

import android.app.Activity
import androidx.compose.runtime.MutableState
import com.drarivel.fusion.R
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey

suspend fun showNetworkIssueToastFromGallery(
    showToast: MutableState<ToastInfo?>,
    context: Activity
) {
    showToast.value = ToastInfo(ToastTypeKey.Warning, context.getString(R.string.DiagNetworkIssue))
}
