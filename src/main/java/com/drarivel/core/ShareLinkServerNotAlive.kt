/*
 * Posts the same ServerNotAlive notification as the clipboard variant.
 */
package com.drarivel.core

import com.drarivel.fusion.NotificationMessage

internal suspend fun CentralHost.sendShareLinkServerNotAlive() =
    notificationProxy.sendNotification(NotificationMessage.ServerNotAlive)
