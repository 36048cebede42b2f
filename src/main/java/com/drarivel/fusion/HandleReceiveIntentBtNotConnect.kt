/*
 * Sends NotificationMessage.BtNotConnect through the activity's notification proxy and returns
 * whatever sendNotification returns.
 */
package com.drarivel.fusion

suspend fun handleReceiveIntentBtNotConnect(activity: PxigoMainActivity) =
    activity.notificationProxy.sendNotification(
        NotificationMessage.BtNotConnect
    )
