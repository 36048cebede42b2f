/*
 * Sends the GrantSystemSettings message through the host's notification proxy, suspending until
 * the send returns.
 */
package com.drarivel.core

import com.drarivel.fusion.NotificationMessage

private suspend fun grantSystemSettingsNotification(host: CentralHost) {
    host.notificationProxy.sendNotification(
        NotificationMessage.GrantSystemSettings
    )
}
