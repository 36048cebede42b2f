/*
 * Sends the first item of the device clipboard to PxigoService so it can be shared to the PC. The
 * connectivity callback runs first and decides between sending and showing a network warning.
 * After that, the clipboard state decides among three results: a service intent, a debug log only,
 * or a warning toast. Toasts are written to the shared showToast state on the main dispatcher.
 * Sending is done through startService, so this function does not wait for the transfer.
 */
package com.drarivel.page.home_page.main_page

import timber.log.Timber

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.runtime.MutableState
import com.drarivel.core.PxigoService
import com.drarivel.fusion.R
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun shareClipboardToPc(
    checkConnectivity: suspend () -> Boolean,
    context: Activity,
    showToast: MutableState<ToastInfo>
) {
    // The connectivity check runs before the clipboard is read at all.
    if (checkConnectivity()) {
        val clipboardManager = context.getSystemService(ClipboardManager::class.java)

        clipboardManager?.let { clipboardManager ->
            if (clipboardManager.hasPrimaryClip()) {
                val data = clipboardManager.primaryClip
                // The `!!` depends on hasPrimaryClip having just returned true.
                val count = data!!.itemCount
                if (count > 0) {
                    // Only the first item is sent; any further items are ignored.
                    val clipString = data.getItemAt(0).text.toString()

                    // The action and extra key strings are what PxigoService receives with the
                    // text.
                    val intent = Intent(context, PxigoService::class.java)
                    intent.action = "com.taldalio.pxigo.action_share_clipboard_to_pc"
                    intent.putExtra("com.taldalio.pxigo.extra_key_clipboard_string", clipString)

                    context.startService(intent)
                } else {
                    // A clip with no items is only logged and shows no toast.
                    Timber.d("data.getItemCount() = 0")
                }
            } else {
                Timber.d("!clipboardManager.hasPrimaryClip()")
                // An empty clipboard shows a warning, unlike the zero-item case above.
                withContext(Dispatchers.Main) {
                    val msg = context.getString(R.string.NoDataFromCB)

                    showToast.value = ToastInfo(
                        type = ToastTypeKey.Warning,
                        message = msg
                    )
                }
            }
        }
    } else {
        // When connectivity fails, this sets the same warning that showNetworkIssueToast builds.
        withContext(Dispatchers.Main) {
            val msg = context.getString(R.string.DiagNetworkIssue)

            showToast.value = ToastInfo(
                type = ToastTypeKey.Warning,
                message = msg
            )
        }
    }

}
