/*
 * Posts the ServerNotAlive notification through the host's notification proxy.
 */
package com.drarivel.core

import com.drarivel.fusion.NotificationMessage

internal suspend fun CentralHost.sendClipboardToPcServerNotAlive() =
    notificationProxy.sendNotification(NotificationMessage.ServerNotAlive)
