/*
 * Pairs a built notification with the integer id it is posted under.
 */
package com.taldalio.scanhelper

import android.app.Notification

data class NotificationPack(val notification: Notification, val notificationId: Int)
