/*
 * Copies text received from the PC onto the Android clipboard, saves it in preferences, and
 * appends it to the clipboard history database.
 */
package com.drarivel.core

import android.content.ClipData
import android.content.ClipboardManager
import com.taldalio.common.Tags.Trace
import com.taldalio.common.d

internal suspend fun CentralHost.receivePcClipboard(clipboardData: String,serial: Int){
    val clipboardManager = applicationContext.getSystemService(ClipboardManager::class.java)
    try {
        val clip = ClipData.newPlainText("Source Text", clipboardData)
        clipboardManager.setPrimaryClip(clip)
        preferenceUtility.setClipboardDataFromPc(clipboardData)
        val clipboardRepo = clipboardDb
        // The repository is arranged before each new entry is added.
        clipboardRepo.arrange()
        clipboardRepo.add(
            serial,
            clipboardData,
            0,
            System.currentTimeMillis()
            )
    }catch (e: Exception){
        // Failures after the clipboard service lookup are only logged, so the caller never sees
        // them.
        d(Trace, e, "clipboard")
    }
}
