/*
 * Sends the BtNotConnect message through the activity's notification proxy.
 */
package com.drarivel.fusion

private suspend fun PxigoMainActivity.sendBtNotConnectNotification() {
    notificationProxy.sendNotification(NotificationMessage.BtNotConnect)
}
