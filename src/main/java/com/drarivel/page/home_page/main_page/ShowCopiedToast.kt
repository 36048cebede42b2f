package com.drarivel.page.home_page.main_page

import android.app.Activity

import com.drarivel.fusion.R
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey

import x0.X_2

/**
 * Success toast after PC text is copied; replaces any toast already held in showToast.
 */
fun showCopiedToast(
    showToast: X_2<ToastInfo?>,
    context: Activity
) {
    showToast.value = ToastInfo(
        ToastTypeKey.Success,
        context.getString(R.string.ToastCopyToCB)
    )
}
