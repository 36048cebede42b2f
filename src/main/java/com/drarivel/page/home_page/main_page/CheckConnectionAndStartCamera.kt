/*
 * Calls onStartCamera with a connect value of 1 and the stored projection. This happens only when
 * the connectivity check passes and the activity is not in multi-window mode. In multi-window mode
 * a toast is shown instead.
 */
package com.drarivel.page.home_page.main_page

import android.app.Activity
import androidx.compose.runtime.MutableState
import com.drarivel.page.component.custom.toast.ToastInfo
import com.taldalio.core.utility.PreferenceUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun checkConnectionAndStartCamera(
    checkConnectivity: suspend () -> Boolean,
    context: Activity,
    onStartCamera: (Int, Int) -> Unit,
    preferenceUtility: PreferenceUtility,
    showToast: MutableState<ToastInfo?>
) {
    if (checkConnectivity()) {
        // The camera is not started while the activity is in multi-window mode
        if (context.isInMultiWindowMode) {
            withContext(Dispatchers.Main) {
                showMultiWindowToast(showToast, context)
            }
        } else {
            val connect = 1
            val projection = preferenceUtility.projection
            onStartCamera(connect, projection)
        }
    } else {
        // When offline, the stored projection is overwritten with 3 before the network toast is
        // posted.
        preferenceUtility.projection = 3
        withContext(Dispatchers.Main) {
            showNetworkIssueToast(showToast, context)
        }
    }
}
