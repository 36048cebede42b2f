/*
 * Sends the same notification as handleReceiveIntentBtNotConnect, but its block body discards
 * sendNotification's return value.
 */
package com.drarivel.fusion

suspend fun handleReceiveIntentBtNotConnectWithoutResult(activity: PxigoMainActivity) {
    activity.notificationProxy.sendNotification(
        NotificationMessage.BtNotConnect
    )
}
