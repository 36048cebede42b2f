/*
 * Packs a notification and its id into a Bundle, and reads them back into a NotificationPack. Both
 * keys are private to this object, so only a bundle written by storeNotificationPack can be read
 * by loadNotificationPack.
 */
package com.taldalio.scanhelper

import timber.log.Timber

import android.app.Notification
import android.os.Bundle
import com.taldalio.support.extractParcelableExtra

internal object NotificationMisc {
    private const val TAG = "noti-misc"

    private const val BUNDLE_KEY_NOTIFICATION = "com.taldalio.scanhelper" +
            ".keys.BUNDLE_KEY_NOTIFICATION"
    private const val BUNDLE_KEY_NOTIFICATION_ID = "com.taldalio.scanhelper" +
            ".keys.BUNDLE_KEY_NOTIFICATION_ID"

    /**
     * Returns null, with a log line, when either the notification or the id is absent. The
     * notification is checked first, so a bundle missing both logs only the notification.
     */
    fun loadNotificationPack(bundle: Bundle): NotificationPack? {
        val notification = bundle.extractParcelableExtra(BUNDLE_KEY_NOTIFICATION, Notification::class.java)
        if (notification == null) {
            TAG.let {
                Timber.tag(it)
                Timber.d("missing notification")
            }
            return null
        }

        // -1 marks a bundle without a stored notification id
        val notificationId = bundle.getInt(
            BUNDLE_KEY_NOTIFICATION_ID, -1
        )
        if (notificationId == -1) {
            TAG.let {
                Timber.tag(it)
                Timber.d("missing notification id")
            }
            return null
        }
        return NotificationPack(notification, notificationId)
    }

    /**
     * Writes into the given bundle and returns that same instance, so callers may ignore the
     * result or chain it.
     */
    fun storeNotificationPack(bundle: Bundle, notificationId: Int, notification: Notification): Bundle
            = bundle.apply {
        putInt(BUNDLE_KEY_NOTIFICATION_ID, notificationId)
        putParcelable(BUNDLE_KEY_NOTIFICATION, notification)
    }
}
