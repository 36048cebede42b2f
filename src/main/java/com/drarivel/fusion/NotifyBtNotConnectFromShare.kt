/*
 * Posts the BtNotConnect notification through the activity's notification proxy, nothing more.
 */
package com.drarivel.fusion

suspend fun notifyBtNotConnectFromShare(activity: PxigoMainActivity) {
    activity.notificationProxy.sendNotification(NotificationMessage.BtNotConnect)
}
