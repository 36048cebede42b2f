/*
 * Suspends while the activity's notificationProxy posts the BtNotConnect notification message.
 */
package com.drarivel.fusion

internal suspend fun ShareIntentHandleActivity.sendBtNotConnectNotification() =
    notificationProxy.sendNotification(NotificationMessage.BtNotConnect)
