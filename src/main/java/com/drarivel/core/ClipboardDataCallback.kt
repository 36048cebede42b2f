/*
 * Puts clipboard text received from the PC onto the phone's clipboard on the main thread. It then
 * records that the text came from the PC and stores it in the clipboard database.
 */
package com.drarivel.core

import android.content.ClipData
import android.content.ClipboardManager
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.tasks.IClipboardDataCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClipboardDataCallback(private val host: CentralHost) : IClipboardDataCallback {

    override suspend fun onReceiveClipboardData(serial: Int, clipboardData: String) {
        withContext(Dispatchers.Main) {
            val clipboardService = host.applicationContext.getSystemService(ClipboardManager::class.java)
            try {
                // 将接收到的数据设置为手机系统的剪切板
                val label = "Source Text"
                val primaryClip = ClipData.newPlainText(label, clipboardData)
                // A null service throws here and is caught below, so the preference and database
                // steps are skipped.
                clipboardService!!.setPrimaryClip(primaryClip)

                // 记录这个剪切板数据来自于 PC剪切板
                host.preferenceUtility.clipboardDataFromPc = clipboardData

                // 记录剪切板
                host.clipboardDb.arrange()
                host.clipboardDb.add(serial, clipboardData, 0, System.currentTimeMillis())
            } catch (ex: Exception) {
                // Failures are only logged, never rethrown, so earlier steps may stay applied.
                d(Tags.Trace, ex, "clipboard")
            }
        }
    }
}
