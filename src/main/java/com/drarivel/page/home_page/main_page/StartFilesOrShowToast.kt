/*
 * Asks PxigoService to open the files app when the connectivity check returns true, and otherwise
 * shows the network-issue toast on the main thread.
 */
package com.drarivel.page.home_page.main_page

import androidx.compose.runtime.MutableState

import android.app.Activity
import android.content.Intent
import com.drarivel.core.PxigoService
import com.drarivel.page.component.custom.toast.ToastInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun startFilesOrShowToast(
    checkConnectivity: suspend () -> Boolean,
    context: Activity,
    showToast: MutableState<ToastInfo>
) {
    if (checkConnectivity()) {
        val serviceIntent = Intent(context, PxigoService::class.java)
        // startService delivers this action to the service, so the request is identified only by
        // this string.
        serviceIntent.action = "com.taldalio.pxigo.action_open_files_app"
        context.startService(serviceIntent)
    } else {
        withContext(Dispatchers.Main) {
            showNetworkIssueToast(showToast, context)
        }
    }
}
