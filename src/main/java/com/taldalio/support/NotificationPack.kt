/*
 * Pairs a notification with the id it is posted under.
 */
package com.taldalio.support

import android.app.Notification

data class NotificationPack(val notification: Notification, val notificationId: Int)
