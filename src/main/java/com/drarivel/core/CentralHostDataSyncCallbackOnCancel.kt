/*
 * Reports a cancelled data sync as a ReceiveFileFail notification.
 */
package com.drarivel.core

import com.drarivel.fusion.NotificationMessage

internal suspend fun CentralHost.onDataSyncCancel() {
    notificationProxy.sendNotification(NotificationMessage.ReceiveFileFail)
}
