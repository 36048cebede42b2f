/*
 * Reads the text that PreferenceUtility holds from the PC and writes it into the device clipboard
 * as plain text. It then reports the result through the shared showToast state. Each toast update
 * is moved onto the main dispatcher, so a caller can run this suspend function from a background
 * coroutine.
 */
package com.drarivel.page.home_page.main_page

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.runtime.MutableState
import com.drarivel.fusion.AppResources
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import com.taldalio.core.utility.PreferenceUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Puts the clipboard text received from the PC into the local clipboard.
internal suspend fun copyClipboardToPc(
    context: Activity,
    preferenceUtility: PreferenceUtility,
    showToast: MutableState<ToastInfo>
) {
    val clipboardManager = context.getSystemService(ClipboardManager::class.java)

    // If the clipboard service is null, the call ends silently and no toast is shown.
    clipboardManager?.let { clipboardManager ->
        val clipboardString = preferenceUtility.getClipboardDataFromPc()
        // Only an exactly empty string counts as no data; any other text, even whitespace, is
        // copied.
        if (clipboardString == "") {
            withContext(Dispatchers.Main) {
                showClipboardEmptyToast(showToast, context)
            }
        } else {
            // The label "Source Text" is only the clip's description; the pasted content is
            // clipboardString.
            val clip = ClipData.newPlainText("Source Text", clipboardString)

            clipboardManager.setPrimaryClip(clip)

            // The clip is already set before the success toast is published on the main thread.
            withContext(Dispatchers.Main) {
                val msg = context.getString(AppResources.string.ToastCopyToCB)

                showToast.value = ToastInfo(
                    imageVec = ToastTypeKey.Success,
                    message = msg
                )
            }
        }
    }
}
