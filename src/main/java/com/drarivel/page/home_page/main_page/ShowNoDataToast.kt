/*
 * Shows a warning toast with the NoDataToCB string by replacing the value of a shared Compose
 * MutableState<ToastInfo>.
 */
package com.drarivel.page.home_page.main_page

import androidx.compose.runtime.MutableState

import android.app.Activity

import com.drarivel.fusion.R
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey

internal fun showNoDataToast(
    showToast: androidx.compose.runtime.MutableState<ToastInfo>,
    context: Activity,
) {
    // Assigning a new ToastInfo is what notifies readers of showToast; the text is read through
    // the activity each time this is called.
    showToast.value = ToastInfo(
        ToastTypeKey.Warning,
        context.getString(R.string.NoDataToCB)
    )
}
