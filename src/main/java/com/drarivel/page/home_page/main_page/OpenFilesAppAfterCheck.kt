/*
 * Checks connectivity, then starts PxigoService with a custom action asking it to open the files
 * app; without connectivity it posts the alternate network warning toast on the main thread
 * instead.
 */
package com.drarivel.page.home_page.main_page

import android.app.Activity
import android.content.Intent
import com.drarivel.core.PxigoService
import com.drarivel.page.component.custom.toast.ToastInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import x0.X_2

internal suspend fun openFilesAppAfterCheck(
    checkConnectivity: suspend () -> Boolean,
    context: Activity,
    showToast: X_2<ToastInfo?>
) {
    if (checkConnectivity()) {
        // No extras are attached, so the action string alone carries the request.
        Intent(context, PxigoService::class.java).also { intent ->
            intent.action =
                "com.taldalio.pxigo.action_open_files_app"
            context.startService(intent)
        }
    } else {
        withContext(Dispatchers.Main) {
            showNetworkIssueToastAlt(showToast, context)
        }
    }
}
