/*
 * Copies the text held in the clipboardDataFromPc preference onto the system clipboard, then
 * reports the outcome by updating the shared toast state on the main dispatcher.
 */
package com.drarivel.page.home_page.main_page

import androidx.compose.runtime.MutableState

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager

import com.taldalio.core.utility.PreferenceUtility

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.drarivel.page.component.custom.toast.ToastInfo

suspend fun copyFromPcToClipboard(
    context: Activity,
    preferenceUtility: PreferenceUtility,
    showToast: MutableState<ToastInfo>
) {
    // If the clipboard service is unavailable, the safe call skips the whole body, so no toast is
    // shown at all.
    context.getSystemService(ClipboardManager::class.java)?.apply {
        val receivedText = preferenceUtility.clipboardDataFromPc

        // An empty stored string leaves the clipboard untouched and only shows the no-data toast.
        if (receivedText == "") {
            withContext(Dispatchers.Main) {
                showNoDataToast(showToast, context)
            }
        } else {
            setPrimaryClip(ClipData.newPlainText("Source Text", receivedText))
            withContext(Dispatchers.Main) {
                showCopiedToast(showToast, context)
            }
        }
    }
}
