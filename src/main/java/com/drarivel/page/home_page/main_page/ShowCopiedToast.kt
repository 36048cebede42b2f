/*
 * Publishes a success toast with the ToastCopyToCB string by replacing the shared toast state, so
 * Compose code reading that state sees the new value.
 */
package com.drarivel.page.home_page.main_page

import androidx.compose.runtime.MutableState

import android.app.Activity

import com.drarivel.fusion.R
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey


internal fun showCopiedToast(
    showToast: MutableState<ToastInfo>,
    context: Activity
) {
    showToast.value = ToastInfo(
        ToastTypeKey.Success,
        context.getString(R.string.ToastCopyToCB)
    )
}
