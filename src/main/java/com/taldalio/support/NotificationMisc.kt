/*
 * Stores a notification and its id in a Bundle and reads them back as a NotificationPack. Loading
 * returns null, and logs which part is absent, when either part is missing.
 */
package com.taldalio.support

import android.app.Notification
import android.os.Bundle
import timber.log.Timber

object NotificationMisc {
    private const val TAG = "noti-misc"
    private const val KEY_NOTIFICATION = "com.taldalio.keys.KEY_NOTIFICATION"
    private const val KEY_NOTIFICATION_ID = "com.taldalio.keys.KEY_NOTIFICATION_ID"

    fun loadNotificationPack(bundle: Bundle): NotificationPack? {
        val notification = bundle.extractParcelableExtra(
            KEY_NOTIFICATION, Notification::class.java
        ) ?: null.also {
            Timber.tag(TAG).d("missing notification")
        }

        if (notification == null) return null

        // -1 marks a missing id, so an id of -1 written by storeNotificationPack reads back as
        // null.
        val id =
            bundle.getInt(KEY_NOTIFICATION_ID, -1).takeIf { it != -1 } ?: null.also {
                Timber.tag(TAG).d("missing notification id")
            }

        if (id == null) return null
        return NotificationPack(notification, id)
    }

    fun storeNotificationPack(
        bundle: Bundle,
        notificationId: Int,
        notification: Notification
    ): Bundle {
        bundle.putInt(KEY_NOTIFICATION_ID, notificationId)
        bundle.putParcelable(KEY_NOTIFICATION, notification)
        // Returns the bundle it was given, so calls can be chained.
        return bundle
    }
}
