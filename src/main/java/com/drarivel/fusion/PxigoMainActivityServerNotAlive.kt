/*
 * Sends the ServerNotAlive message through the activity's notification proxy.
 */
package com.drarivel.fusion

private suspend fun PxigoMainActivity.sendServerNotAliveNotification() {
    notificationProxy.sendNotification(NotificationMessage.ServerNotAlive)
}
