/*
 * Sends the BtNotConnect message through the activity's notification proxy.
 */
package com.drarivel.fusion

suspend inline fun PxigoMainActivity.notifyBtNotConnect() = notificationProxy.sendNotification(NotificationMessage.BtNotConnect)
