package com.drarivel.fusion

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.drarivel.page.component.custom.split_mode_warning_info.SplitModeWarningInfo
import com.drarivel.page.component.custom.streaming_error_info.StreamingErrorInfo
import com.drarivel.page.component.custom.toast.ToastInfo
import com.drarivel.page.component.custom.toast.ToastTypeKey

/**
 * Only Basic Multilingual Plane ideographs match. A Char is one UTF-16 unit, so characters beyond
 * it arrive as surrogate halves and never count.
 */
fun isChineseLike(c: Char): Boolean {
    return c in '\u4E00'..'\u9FFF' ||  // 漢字
            c in '\u3400'..'\u4DBF' ||  // 擴充漢字A
            c in '\uF900'..'\uFAFF'     // 相容漢字
}

/**
 * Only Chinese-like characters count, so Latin letters and digits are free. With the default limit
 * 20, 21 such characters give true and 20 give false. An empty title gives false.
 */
fun isTitleTooLong(title: String, chineseCharLimit: Int = 20): Boolean {
    var count = 0
    for (c in title) {
        if (isChineseLike(c)) count++
        if (count > chineseCharLimit) return true
    }
    return false
}

/**
 * Routes by exact text match against localized strings. Checks run in order and the first match
 * wins. Dialog messages never become toasts or notifications.
 */
fun showMessage(context: Context, type: ToastTypeKey, message: String, fromOutside: Boolean) {
    if (message == context.getString(R.string.DiagMirrorBreak) || message == context.getString(R.string.DiagCamService)) {
        TestCompanionObject.showStreamingErrorDialog.value = StreamingErrorInfo(true, message)
        return
    }
    if (message == context.getString(R.string.DiagNotUseSplit)) {
        TestCompanionObject.showSplitModeWarningDialog.value = SplitModeWarningInfo(true, message)
        return
    }
    // Every notification branch uses channel "2660" and notification id 2660, so a new message
    // replaces the one shown instead of stacking.
    if (message == context.getString(R.string.DiagNewPCApp) || message == context.getString(R.string.DiagNewMobileApp)) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "2660"
        val channelName = "File Transfer"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(channelId, channelName, importance)
        // Re-creating an existing channel does not change its importance, so any change the user
        // made in settings is kept.
        notificationManager.createNotificationChannel(channel)
        val notificationBuilder = NotificationCompat.Builder(context, channel.id)
        val intent = Intent(context, PxigoMainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every equal intent
        // and refreshes its extras.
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
        notificationManager.notify(2660, notificationBuilder.build())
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
        notificationManager.notify(2660, notificationBuilder.build())
        return
    }
    // While inBackground is set, every message reaching this point becomes a notification. The
    // listed messages are notified even in the foreground.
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
            // Only the file-received message opens with the download-folder action. Every other
            // message opens the main screen.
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
        notificationManager.notify(2660, notificationBuilder.build())
        return
    }
    // Messages from outside become notifications rather than in-app toasts.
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
        notificationManager.notify(2660, notificationBuilder.build())
        return
    }
    // In-app toast, shown through shared state, for everything not handled above.
    TestCompanionObject.toastInfo.value = ToastInfo(type, message)
}
