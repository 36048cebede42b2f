/*
 * Turns named status events into feedback for the user, in one of four forms: a streaming-error
 * dialog, a split-mode dialog, a status-bar notification or a toast. NotificationProxy maps each
 * event key to a text, a feedback type and a fromOutside flag, then passes them to showMessage on
 * the main dispatcher. The text is usually a localized resource, sometimes a literal. showMessage
 * chooses the form by comparing that text with known resource strings, in a fixed order. It raises
 * dialogs and toasts by assigning new values to TestCompanionObject holders, and the holder's
 * inBackground value also affects the route. Two helpers count CJK ideographs in a title against a
 * limit.
 */
package com.drarivel.fusion

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.drarivel.fusion.R.string
import com.drarivel.page.component.custom.split_mode_warning_info.SplitModeWarningInfo
import com.drarivel.page.component.custom.streaming_error_info.StreamingErrorInfo
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.constant.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the application, so that resource lookups and showMessage use a Context that lives as long
 * as the process rather than any single screen.
 */
class NotificationProxy(private val application: PxigoApplication) {
    // Shows the toast that belongs to the notification type on the main thread.
    suspend fun sendNotification(notification: NotificationMessage) = coroutineScope {
        // Passing a fresh Job makes it the parent of this coroutine instead of the
        // coroutineScope's job. So coroutineScope returns without waiting for the message to be
        // shown, and cancelling the caller does not cancel the display.
        launch(Job()) {
            // The whole dispatch runs on the main thread, because showMessage assigns UI state
            // holders and posts notifications.
            withContext(Dispatchers.Main) {
                d(Tags.Trace, "notification type = " + notification.message)

                // This when has no else branch, so a key with no branch is only logged above and
                // shows nothing. Branches that pass true as the last argument
                // (grantAllPermissions, shareWaiting and serverNotAliveFromOutsideIntent) force a
                // system notification, unless an earlier check in showMessage claims the text
                // first.
                when (notification.message) {
                    "reportStopStreaming1" -> {
                        // The DiagMirrorBreak text matches the first check in showMessage, so it
                        // becomes a streaming-error dialog and never a warning toast, despite the
                        // Warning type.
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagMirrorBreak),
                            false
                        )
                    }
                    "reportStopStreaming2" -> {
                        // The three stop-streaming keys 2 to 4 share the DiagCamService text, so
                        // all of them end in the same streaming-error dialog.
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagCamService),
                            false
                        )
                    }
                    "reportStopStreaming3" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagCamService),
                            false
                        )
                    }
                    "reportStopStreaming4" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagCamService),
                            false
                        )
                    }
                    "grantSystemSettings" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagPermissionIssue),
                            false,
                        )
                    }
                    "grantAllPermissions" -> {
                        // Unlike grantSystemSettings, this branch passes true, so the text is
                        // posted as a system notification even when the app is in the foreground.
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagAllPermissionIssue),
                            true
                        )
                    }
                    "splitModeWarning" -> {
                        // The DiagNotUseSplit text is routed by showMessage to the split-mode
                        // dialog, ahead of any background or notification check.
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagNotUseSplit),
                            false
                        )
                    }
                    "destinationDirectoryError" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.export_file_error),
                            false
                        )
                    }

                    "serverNotAlive" -> {
                        // This branch uses the same text as serverNotAliveFromOutsideIntent but
                        // passes false, so in the foreground it becomes a toast rather than a
                        // notification.
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagNetworkIssue),
                            false
                        )
                    }

                    "attachErr" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.attach_err),
                            false
                        )
                    }

                    "clipboardMayOverSize" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.ToastTextLimit),
                            false
                        )
                    }

                    "genericShareErr" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.ToastGenericShareErr),
                            false
                        )
                    }

                    "shareWaiting" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagShareWaiting),
                            true
                        )
                    }

                    "sendClipboardFail" -> {
                        //do nothing.
                    }

                    "btNotConnect" -> {
                        // The ToastiOSShare text is listed by name in showMessage, so it always
                        // becomes a system notification, whether or not the app is in the
                        // background.
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.ToastiOSShare),
                            false
                        )
                    }

                    "shareFileEnd" -> {
                        // The ToastSendTask text is also listed by name in showMessage, so a
                        // finished share always posts a notification, even in the foreground.
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.ToastSendTask),
                            false
                        )
                    }

                    "shareFileFail" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.ToastSendFileFail),
                            false
                        )
                    }

                    "receiveFileFail" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.ToastGetFileFail),
                            false
                        )
                    }

                    "dropItemInfoNotEnough", "dropItemErr" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.ToastDropItemIssue),
                            false
                        )
                    }

                    "receiveFileEnd" -> {
                        // In the foreground this text becomes a toast. While inBackground is true
                        // it becomes a notification, and it is the one text that changes that
                        // notification's intent action.
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.ToastGetFileOK),
                            false
                        )
                    }

                    "alreadyConnected" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.ToastAPConnected_C),
                            false
                        )
                    }

                    "getPcClipboardEnd" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.ToastCopyToCB),
                            false
                        )
                    }

                    "shareLinkEnd" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.ToastSendLinkOK),
                            false
                        )
                    }

                    "shareClipboardEnd" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.ToastSendTextOK),
                            false
                        )
                    }

                    "getPcClipboardImageEnd" -> {
                        // do nothing
                    }

                    "notSupportClipboardFileTransfer" -> {
                        // do nothing
                    }

                    "insufficientCacheSpace" -> {
                        // showMessage checks the DiagPhoneStorage text on its own, so this warning
                        // always goes to the status bar.
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagPhoneStorage),
                            false
                        )
                    }

                    "notInForeground" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.ExtendDispMobileHowTo),
                            false
                        )
                    }

                    "serviceInstallOrUpdateRequire" -> {
                        // This literal English text matches none of the resource comparisons in
                        // showMessage, unless some resource has exactly the same text. It
                        // therefore ends as a toast, or as a notification while the app is in the
                        // background.
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            "Service Install/Update Require",
                            false
                        )
                    }

                    "serviceNotRunning" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            "Service Not Running",
                            false
                        )
                    }

                    "checkApModeOpen" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagAPNotEnable),
                            false
                        )
                    }

                    "serviceNotFound" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            "Service Not Found",
                            false
                        )
                    }

                    "undefinedError" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            "Undefined Error",
                            false
                        )
                    }

                    "updateClient" -> {
                        // The DiagNewMobileApp text forces a status-bar notification, so the
                        // Success type passed here is never used on that path.
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.DiagNewMobileApp),
                            false
                        )
                    }

                    "updateServer" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.DiagNewPCApp),
                            false
                        )
                    }

                    "kmSwitchFromServer" -> {
                        // do nothing
                    }

                    "networkNotConnect" -> {
                        // do nothing
                    }

                    "logUploadFail" -> {
                        // Both log-upload texts are listed by name in showMessage, so success and
                        // failure always post a notification.
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagUploadLogFail),
                            false
                        )
                    }

                    "logUploadSuccess" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Success,
                            application.getString(string.DiagUploadLogOK),
                            false
                        )
                    }

                    "someFileCopyFail" -> {
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagPrepareFail),
                            false
                        )
                    }

                    "serverNotAliveFromOutsideIntent" -> {
                        // fromOutside is true here, so in the foreground this becomes a
                        // notification, where serverNotAlive with the same text becomes a toast.
                        showMessage(
                            application,
                            ToastTypeKey.Warning,
                            application.getString(string.DiagNetworkIssue),
                            true
                        )
                    }
                }
            }
        }
    }
}

/**
 * Tests one UTF-16 unit against three CJK ideograph blocks. Ideographs outside the Basic
 * Multilingual Plane arrive as surrogate pairs, and neither half falls in these ranges, so they
 * are never counted. Kana and Hangul are not counted either.
 */
fun isChineseLike(c: Char): Boolean {
    return c in '\u4E00'..'\u9FFF' ||  // 漢字
            c in '\u3400'..'\u4DBF' ||  // 擴充漢字A
            c in '\uF900'..'\uFAFF'     // 相容漢字
}

/**
 * Counts only the chars that isChineseLike accepts. Latin letters, digits and punctuation are
 * ignored, so an ASCII title of any length returns false.
 */
fun isTitleTooLong(title: String, chineseCharLimit: Int = 20): Boolean {
    var count = 0
    for (c in title) {
        // The limit is checked after every char, so early exit can happen mid-string. With the
        // default of 20, a title returns true at its 21st ideograph, while exactly 20 ideographs
        // returns false. With a negative limit, any non-empty title returns true at its first
        // char, because a count of 0 already exceeds it.
        if (isChineseLike(c)) count++
        if (count > chineseCharLimit) return true
    }
    // Reached for an empty title and for any title whose ideograph count stays within the limit.
    return false
}

/**
 * Chooses the output by exact text equality with resource strings, checked in order, and returns
 * at the first match. The type argument is used only by the final toast. Because routing goes by
 * text, two resources that share the same text in some locale take the route of whichever check
 * comes first.
 */
fun showMessage(context: Context, type: ToastTypeKey, message: String, fromOutside: Boolean) {
    // Mirror-break and camera-service texts become a streaming-error dialog through a
    // StreamingErrorInfo with true. This check comes before the inBackground test, so these texts
    // never reach the notification path, even in the background.
    if (message == context.getString(R.string.DiagMirrorBreak) || message == context.getString(R.string.DiagCamService)) {
        TestCompanionObject.showStreamingErrorDialog.value = StreamingErrorInfo(true, message)
        return
    }
    // The split-mode text also returns here before any background check, and is shown only through
    // the SplitModeWarningInfo holder.
    if (message == context.getString(R.string.DiagNotUseSplit)) {
        TestCompanionObject.showSplitModeWarningDialog.value = SplitModeWarningInfo(true, message)
        return
    }
    // Update notices always go to the status bar, whatever the type, the background state or
    // fromOutside.
    if (message == context.getString(R.string.DiagNewPCApp) || message == context.getString(R.string.DiagNewMobileApp)) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "2660"
        val channelName = "File Transfer"
        val importance = NotificationManager.IMPORTANCE_HIGH
        // Channel "2660" is requested on every call. Creating a channel whose ID already exists
        // does not change its importance, so later edits to the importance here do not reach
        // existing installs.
        val channel = NotificationChannel(channelId, channelName, importance)
        notificationManager.createNotificationChannel(channel)
        val notificationBuilder = NotificationCompat.Builder(context, channel.id)
        // Tapping opens PxigoMainActivity as a launcher would. CLEAR_TOP removes activities
        // stacked above an existing instance in its task.
        val intent = Intent(context, PxigoMainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Every branch uses request code 0, and intents that differ only in extras resolve to one
        // shared PendingIntent, which FLAG_UPDATE_CURRENT refreshes. FLAG_IMMUTABLE declares the
        // mutability that apps targeting Android 12 or higher must state.
        val immutablePendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // The title and the expanded big text repeat the same message. Auto-cancel removes the
        // notification once it is tapped.
        notificationBuilder
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(immutablePendingIntent)
            .setAutoCancel(true)
        // Every branch posts under one ID, so a newer message replaces whichever notification from
        // this function is still showing.
        notificationManager.notify(Constants.FILE_TRANSFER_NOTIFICATION_ID, notificationBuilder.build())
        return
    }
    if (message == context.getString(R.string.DiagPhoneStorage)) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "2660"
        val channelName = "File Transfer"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(channelId, channelName, importance)
        notificationManager.createNotificationChannel(channel)
        val notificationBuilder = NotificationCompat.Builder(context, channel.id)
        val intent = Intent(context, PxigoMainActivity::class.java).apply {
            action = if (message == context.getString(R.string.ToastGetFileOK))
                context.getString(R.string.launch_download_folder)
            else
                Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val immutablePendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        notificationBuilder
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(immutablePendingIntent)
            .setAutoCancel(true)
        notificationManager.notify(Constants.FILE_TRANSFER_NOTIFICATION_ID, notificationBuilder.build())
        return
    }
    // When inBackground is true, every message that reaches this point goes to the status bar. The
    // four listed texts go there even in the foreground.
    if (TestCompanionObject.inBackground.value || message == context.getString(R.string.ToastSendTask) || message == context.getString(
            R.string.ToastiOSShare
        )
        || message == context.getString(R.string.DiagUploadLogOK) || message == context.getString(
            R.string.DiagUploadLogFail
        )
    ) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "2660"
        val channelName = "File Transfer"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(channelId, channelName, importance)
        notificationManager.createNotificationChannel(channel)
        val notificationBuilder = NotificationCompat.Builder(context, channel.id)
        val intent = Intent(context, PxigoMainActivity::class.java).apply {
            // Only the file-received text changes the action, to the launch_download_folder
            // string, which gives its tap a different action from the rest. For example,
            // receiveFileEnd arriving while inBackground is true takes this path.
            action = if (message == context.getString(R.string.ToastGetFileOK))
                context.getString(R.string.launch_download_folder)
            else
                Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val immutablePendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        notificationBuilder
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(immutablePendingIntent)
            .setAutoCancel(true)
        notificationManager.notify(Constants.FILE_TRANSFER_NOTIFICATION_ID, notificationBuilder.build())
        return
    }
    // Reached only in the foreground, for a text that matched none of the earlier checks, when the
    // caller passed true.
    if (fromOutside) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "2660"
        val channelName = "File Transfer"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(channelId, channelName, importance)
        notificationManager.createNotificationChannel(channel)
        val notificationBuilder = NotificationCompat.Builder(context, channel.id)
        val intent = Intent(context, PxigoMainActivity::class.java).apply {
            action = if (message == context.getString(R.string.ToastGetFileOK))
                context.getString(R.string.launch_download_folder)
            else
                Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val immutablePendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        notificationBuilder
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(immutablePendingIntent)
            .setAutoCancel(true)
        notificationManager.notify(Constants.FILE_TRANSFER_NOTIFICATION_ID, notificationBuilder.build())
        return
    }
    // Everything else becomes a toast, built from the caller's type and text. The assignment
    // replaces any ToastInfo set earlier.
    TestCompanionObject.toastInfo.value = ToastInfo(type, message)
}
