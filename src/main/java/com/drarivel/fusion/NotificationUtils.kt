/*
 * Builds the app's ongoing notification and later re-posts active notifications with a new tap
 * action. buildNotification registers a silent, low-importance channel under CHANNEL_ID and
 * returns an ongoing notification on it. updatePendingIntent looks through the app's active
 * notifications. If one is showing on CHANNEL_ID, it re-posts that one under
 * Constants.NOTIFICATION_ID with a tap target chosen by cameraStart. If one is showing on the
 * "2660" channel, it copies that one's title and big text into a re-post under
 * Constants.FILE_TRANSFER_NOTIFICATION_ID. Nothing is re-posted unless a matching notification is
 * already showing.
 */
package com.drarivel.fusion

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.drarivel.core.PxigoService
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.core.constant.Constants

/**
 * Channel id shared by buildNotification and updatePendingIntent, which finds the running
 * notification by comparing against it.
 */
private const val CHANNEL_ID = "pxigo_channel"

/**
 * Request code 0 plus FLAG_UPDATE_CURRENT means every call with an equal intent yields the same
 * PendingIntent, updated in place, and FLAG_IMMUTABLE stops the sender from filling in the intent.
 */
private fun Context.buildMainActivityPendingIntent(): PendingIntent {
    val intent = Intent(this, PxigoMainActivity::class.java).apply {
        action = Intent.ACTION_MAIN
        // Limits resolution to this app's own package.
        setPackage(this@buildMainActivityPendingIntent.packageName)
        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
    }
    return PendingIntent.getActivity(
        this,
        0,
        intent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )
}

/**
 * Returns exactly the activity PendingIntent from the private builder.
 */
fun Context.buildMainBroadcastPendingIntent(): PendingIntent {
    return this.buildMainActivityPendingIntent()
}

fun Context.buildNotification(
    iconId: Int,
    pendingIntent: PendingIntent?,
    titleId: Int,
): Notification {
    // The same string serves as the channel's user-visible name and as the notification title.
    val text = this.getString(titleId)
    val manager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val channel = NotificationChannel(
        CHANNEL_ID,
        text,
        NotificationManager.IMPORTANCE_LOW
    ).apply {
        setShowBadge(false)
        enableLights(false)
        enableVibration(false)
        setBypassDnd(false)
        setSound(null, null)
        lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    }
    // Registering an id that already exists does not reset settings the user has changed for that
    // channel.
    manager.createNotificationChannel(channel)
    return Notification.Builder(this, channel.id).apply {
        setSmallIcon(iconId)

        setContentTitle(text)
        setContentIntent(pendingIntent)

        setChannelId(CHANNEL_ID)
        // Ongoing, so the user cannot swipe it away.
        setOngoing(true)
        setVisibility(Notification.VISIBILITY_PUBLIC)
    }.build()
}

/**
 * Both branches below build the same tap action. When cameraStart is true, it is a service
 * PendingIntent to PxigoService with the launch action. Otherwise it is an activity PendingIntent
 * to PxigoMainActivity. The receiver supplies the intents, and the context parameter supplies the
 * notification manager.
 */
fun Context.updatePendingIntent(context: Context, cameraStart: Boolean) {
    d(Tags.Activity, "updatePendingIntent")

    // If the cast yields null, both lookups below evaluate to null, so only the "not found" paths
    // are logged.
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
    // Only the first active notification on the channel is used, even if several exist.
    val serviceRunningNotification = notificationManager?.activeNotifications?.firstOrNull {
        it.notification.channelId == CHANNEL_ID
    }
    if (serviceRunningNotification != null) {
        d(Tags.Activity, "serviceRunningNotification found")

        val pendingIntent = if (cameraStart) {
            Intent(this, PxigoService::class.java).apply {
                action = "com.taldalio.pxigo.ACTION_LAUNCH_ACTIVITY"
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }.let { cameraIntent ->
                PendingIntent.getService(
                    this,
                    0,
                    cameraIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        } else {
            Intent(this, PxigoMainActivity::class.java).apply {
                action = Intent.ACTION_MAIN
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }.let { activityIntent ->
                PendingIntent.getActivity(
                    this,
                    0,
                    activityIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        }

        // Rebuilt from scratch with a fixed icon and title, so any other content of the found
        // notification is not carried over.
        val newServiceRunninglNotification = Notification.Builder(this, CHANNEL_ID).apply {
            setSmallIcon(R.drawable.notification_icon)

            setContentTitle(this@updatePendingIntent.getString(R.string.RunningService))
            setContentIntent(pendingIntent)

            setChannelId(CHANNEL_ID)
            setOngoing(true)
            setVisibility(Notification.VISIBILITY_PUBLIC)
        }.build()
        // Posting with an id that is already showing replaces that notification in place instead
        // of adding one.
        notificationManager?.notify(Constants.NOTIFICATION_ID, newServiceRunninglNotification)
    } else {
        d(Tags.Activity, "serviceRunningNotification not found")
    }

    // The active list is queried again, so it reflects the re-post just made.
    val taskResultNotification = notificationManager?.activeNotifications?.firstOrNull { it ->
        it.notification.channelId == "2660"
    }
    if (taskResultNotification != null) {
        d(Tags.Activity, "taskResultNotification found")

        val extras = taskResultNotification.notification.extras
        val contentTitle = extras.getString(Notification.EXTRA_TITLE)
        // Reads the big-text extra, not the plain text extra, so only text set through a big-text
        // style is carried over.
        val contentText = extras.getString(Notification.EXTRA_BIG_TEXT)
        // With both extras missing, the code treats the notification as already clicked or removed
        // and re-posts nothing.
        if (contentTitle == null && contentText == null) {
            d(Tags.Activity, "taskResultNotification has been clicked or removed")
        } else {

            // A notification whose title equals the ToastGetFileOK string is left as it is. Any
            // other title, including a null one, gets re-posted.
            if (contentTitle != context.getString(R.string.ToastGetFileOK)) {
                val pendingIntent = if (cameraStart) {
                    Intent(this, PxigoService::class.java).apply {
                        action = "com.taldalio.pxigo.ACTION_LAUNCH_ACTIVITY"
                        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }.let { cameraIntent ->
                        PendingIntent.getService(
                            this,
                            0,
                            cameraIntent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    }
                } else {
                    Intent(this, PxigoMainActivity::class.java).apply {
                        action = Intent.ACTION_MAIN
                        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }.let { activityIntent ->
                        PendingIntent.getActivity(
                            this,
                            0,
                            activityIntent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    }
                }

                // setOnlyAlertOnce keeps the re-post from sounding again. setAutoCancel removes it
                // once it is tapped.
                val taskResultNotificationified = NotificationCompat.Builder(context, "2660").apply {
                    setSmallIcon(R.drawable.notification_icon)
                    setContentTitle(contentTitle)
                    setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
                    setContentIntent(pendingIntent)

                    setAutoCancel(true)
                    setOnlyAlertOnce(true)
                }.build()

                notificationManager?.notify(
                    Constants.FILE_TRANSFER_NOTIFICATION_ID,
                    taskResultNotificationified,
                )
            }
        }
    } else {
        d(Tags.Activity, "taskResultNotification not found")
    }
}
