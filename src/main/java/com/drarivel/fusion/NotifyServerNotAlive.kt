/*
 * Sends the ServerNotAlive message through the activity's notification proxy.
 */
package com.drarivel.fusion

suspend inline fun PxigoMainActivity.notifyServerNotAlive() = notificationProxy.sendNotification(NotificationMessage.ServerNotAlive)
