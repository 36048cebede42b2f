package com.drarivel.core

import com.drarivel.fusion.NotificationMessage

/**
 * Sends the notification that the PC server is not alive.
 */
suspend fun CentralHost.sendServerNotAlive() =
    notificationProxy.sendNotification(
        NotificationMessage.ServerNotAlive
    )
