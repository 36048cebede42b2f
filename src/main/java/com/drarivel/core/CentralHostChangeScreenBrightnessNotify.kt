/*
 * Sends the GrantSystemSettings message through the host's notification proxy.
 */
package com.drarivel.core

import com.drarivel.fusion.NotificationMessage

internal suspend fun CentralHost.notifyGrantSystemSettings() {
    notificationProxy.sendNotification(NotificationMessage.GrantSystemSettings)
}
