/*
 * Posts the ServerNotAliveFromOutsideIntent notification via the notification proxy and returns
 * its result.
 */
package com.drarivel.fusion

suspend fun notifyServerNotAliveFromOutsideIntent(activity: PxigoMainActivity) =
    activity.notificationProxy.sendNotification(NotificationMessage.ServerNotAliveFromOutsideIntent)
