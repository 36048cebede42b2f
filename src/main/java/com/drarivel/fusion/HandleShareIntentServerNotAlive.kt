/*
 * Suspends while notificationProxy posts the ServerNotAliveFromOutsideIntent notification message.
 */
package com.drarivel.fusion

internal suspend fun ShareIntentHandleActivity.sendServerNotAliveNotification() =
    notificationProxy.sendNotification(NotificationMessage.ServerNotAliveFromOutsideIntent)
