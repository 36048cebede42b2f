/*
 * Writes a log file through SendLogHelper and hands it back to a client in one of two ways.
 * createZip and notifyBind launch coroutines on the given scope and report through the sendMessage
 * callback as Message objects, while processSendLogRequest suspends in the caller and answers by
 * firing a PendingIntent. Both log paths check that the file exists and is readable, then expose
 * it as a FileProvider content Uri under the task's authority.
 */
package com.taldalio.log_utils

import android.app.Application
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import androidx.core.content.FileProvider
import timber.log.Timber
import com.taldalio.common.MimeTypesTools
import com.taldalio.common.Tags
import com.taldalio.common.d
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * sendMessage defaults to a no-op, so without it createZip and notifyBind deliver nothing.
 */
class HostLog(
    private val context: Context,
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val sendMessage: (Message) -> Unit = {}
) {
    // Created on first use; the as cast throws ClassCastException if the application context is
    // not an Application.
    private val sendLogHelper: SendLogHelper by lazy {
        SendLogHelper(context.applicationContext as Application)
    }

    // Returns true at once, before the log is written; the outcome arrives later as a RESULT
    // message.
    fun createZip(logTask: LogTaskSimple): Boolean {
        // The fresh Job becomes this coroutine's parent, so cancelling scope does not cancel the
        // work and a failure here does not cancel scope.
        scope.launch(dispatcher + Job()) {
            val path = sendLogHelper.writeLogToFile(
                context,
                object : ILogProgress {
                    override fun onComplete() {
                        // Timber.tag applies only to the next log call, so it is repeated before
                        // each one.
                        Timber.tag(TAG)
                        Timber.d("onComplete")
                    }

                    override fun onPreProcess() {

                    }

                    override fun onProgress(processedFile: Int, processedSize: Long) {
                        Timber.tag(TAG)
                        Timber.d("processed: $processedFile, size: $processedSize")
                    }

                    override fun onSummary(totalFile: Int, totalSize: Long) {
                        Timber.tag(TAG)
                        Timber.d("total: $totalFile, size: $totalSize")
                    }

                },
                null,
                logTask.versionInfo,
                logTask.sourceInfo,
                logTask.phoneUUID
            )

            val logFile = File(path)
            // Both branches send RESULT with the task timestamp; only a readable file adds the zip
            // URI, so a receiver can detect failure by its absence.
            val message = if (!FileUtility.exists(logFile) ||
                !FileUtility.canRead(logFile)
            ) {
                Timber.d("onRequestSendLogFile fail")
                Message.obtain().also {
                    it.what = LogMessage.RESULT
                    it.data.putLong(
                        "com.taldalio.log_utils.keys.BUNDLE_KEY_TIMESTAMP",
                        logTask.timestamp
                    )
                }
            } else {
                // Throws IllegalArgumentException if the file lies outside the paths configured
                // for this authority, ending the coroutine with no message sent.
                val logUri: Uri = FileProvider.getUriForFile(
                    context,
                    logTask.authority,
                    logFile
                )
                Message.obtain().also {
                    it.what = LogMessage.RESULT
                    it.data.putParcelable(
                        "com.taldalio.log_utils.keys.BUNDLE_KEY_LOG_ZIP_URI",
                        logUri
                    )
                    it.data.putLong(
                        "com.taldalio.log_utils.keys.BUNDLE_KEY_TIMESTAMP",
                        logTask.timestamp
                    )
                }
            }

            sendMessage(message)
        }
        return true
    }

    // arg1 carries the flag as 1 or 0; notifyBind(true) sends READY with arg1 = 1.
    fun notifyBind(foregroundFlag: Boolean) {
        scope.launch(dispatcher + Job()) {
            val foregroundArg = if (foregroundFlag) 1 else 0
            sendMessage(
                Message.obtain().also {
                    it.what = LogMessage.READY
                    it.arg1 = foregroundArg
                }
            )
        }
    }

    // Always fires pendingIntent once; the send-log Intent is attached only when the file is
    // readable, otherwise the fill-in Intent has no extras.
    suspend fun processSendLogRequest(pendingIntent: PendingIntent, logTask: LogTaskExtend) {
        var bundle: Bundle? = null
        val path = sendLogHelper.writeLogToFile(
            context,
            object : ILogProgress {
                override fun onComplete() {
                    Timber.tag(TAG)
                    Timber.d("onComplete")
                }

                override fun onPreProcess() {

                }

                override fun onProgress(processedFile: Int, processedSize: Long) {
                    Timber.tag(TAG)
                    Timber.d("processed: $processedFile, size: $processedSize")
                }

                override fun onSummary(totalFile: Int, totalSize: Long) {
                    Timber.tag(TAG)
                    Timber.d("total: $totalFile, size: $totalSize")
                }

            },
            null,
            logTask.versionInfo,
            logTask.sourceInfo,
            logTask.phoneUUID
        )

        val logFile = File(path)
        if (FileUtility.exists(logFile) && FileUtility.canRead(logFile)) {
            val logUri = FileProvider.getUriForFile(
                context, logTask.authority, logFile
            )

            val item = ClipData.Item(logUri)
            // A null lookup and a thrown exception both fall back to application/zip; the
            // exception is only logged.
            val mimeType = runCatching<String?> {
                MimeTypesTools.getMimeType(context, logFile.name) ?: "application/zip"
            }.onFailure {
                d(Tags.Trace, "mime type, ${it.message}")
            }.getOrDefault("application/zip")

            d(Tags.Trace, "mime type, $mimeType, ${context.contentResolver.getType(logUri)}")
            val clipDesc = ClipDescription("log file", arrayOf(mimeType))

            val clipData = ClipData(clipDesc, item)
            // Recipients come from the string-array resource mail_list.
            val mailList = context.resources.getStringArray(R.array.mail_list)
            // trimIndent drops the blank last line, and since the first line has no indent nothing
            // else is stripped; appName App gives App Log file followed by lines indented four
            // spaces.
            val body = (
                "${logTask.appName} Log file\n    Version: ${logTask.versionInfo}\n" +
                        "    ${logTask.timeType}: ${logTask.timeDescription}\n" +
                        "    ${logTask.problemType}: ${logTask.problemDescription}\n    "
            ).trimIndent()
            // ACTION_SENDTO with mailto: data targets mail apps; the file travels in EXTRA_STREAM
            // and clipData.
            val intent = Intent(Intent.ACTION_SENDTO).also {
                it.setDataAndTypeAndNormalize(logUri, context.contentResolver.getType(logUri))
                it.putExtra(
                    Intent.EXTRA_EMAIL,
                    mailList
                )
                it.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "${logTask.appName} Log File"
                )
                it.putExtra(
                    Intent.EXTRA_TEXT,
                    body
                )
                it.putExtra(
                    Intent.EXTRA_STREAM,
                    logUri
                )
                it.putExtra(
                    "LOG_FILE_PATH",
                    path
                )
                it.clipData = clipData
                // Assigning flags replaces earlier ones; the read grant covers the clipData Uri so
                // the receiving app can open the file.
                it.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                // Set last, so mailto: replaces the log Uri set above, and Intent.setData also
                // clears the type set there.
                it.data = Uri.parse("mailto:")
            }

            // The mail Intent is nested here, and this bundle under Extras.EXTRA_KEY_BUNDLE.
            bundle = Bundle().also {
                it.putParcelable(
                    "com.taldalio.log_utils.keys.BUNDLE_KEY_INTENT_SEND_LOG",
                    intent
                )
            }
        }

        val data = Intent().also {
            if (bundle != null) {
                it.putExtra(Extras.EXTRA_KEY_BUNDLE, bundle)
            }
        }

        // data is merged into the PendingIntent's Intent; send throws
        // PendingIntent.CanceledException if it was cancelled.
        pendingIntent.send(context, 0, data)
    }

    companion object {
        private const val TAG = "host-ls"
    }
}
