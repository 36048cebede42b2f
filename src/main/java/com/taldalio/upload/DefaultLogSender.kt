/*
 * Sends a log by first copying the file named in the intent into public Downloads, then opening a
 * chooser for that intent as a new task.
 */
package com.taldalio.upload

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope

internal class DefaultLogSender (private val context: Context) : LogSenderImpl {
    companion object {
        fun create(context: Context): LogSenderImpl = DefaultLogSender(context)
    }

    override fun CoroutineScope.send(
        intent: Intent,
        resultHandler: (resultCode: Any?, data: Any?) -> Unit
    ) {
        // If the copy throws, the exception propagates and no chooser is shown.
        exportLogToDownload(intent);

        context.apply {
            val emailIntent = Intent.createChooser(intent, getString(R.string.send_mail), null)
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(emailIntent)
        }
    }
}
