/*
 * Asks the notification proxy to prompt for the system-settings permission.
 */
package com.drarivel.core

import com.drarivel.fusion.NotificationMessage

suspend fun CentralHost.brightnessControlNotification2() {
    notificationProxy.sendNotification(NotificationMessage.GrantSystemSettings)
}
