/*
 * Sends NotificationMessage.ServerNotAliveFromOutsideIntent through the notification proxy, and
 * its expression body returns sendNotification's value.
 */
package com.drarivel.fusion

suspend fun handleReceiveIntentServerNotAliveFromOutsideIntent(activity: PxigoMainActivity) =
    activity.notificationProxy.sendNotification(
        NotificationMessage.ServerNotAliveFromOutsideIntent
    )
