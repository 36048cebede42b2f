/*
 * Sends NotificationMessage.ServerNotAlive through the activity's notification proxy and returns
 * nothing.
 */
package com.drarivel.fusion

suspend fun handleReceiveIntentServerNotAlive(activity: PxigoMainActivity) {
    activity.notificationProxy.sendNotification(
        NotificationMessage.ServerNotAlive
    )
}
