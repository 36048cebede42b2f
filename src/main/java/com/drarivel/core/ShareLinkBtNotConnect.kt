/*
 * Posts the same BtNotConnect notification as the clipboard variant.
 */
package com.drarivel.core

import com.drarivel.fusion.NotificationMessage

internal suspend fun CentralHost.sendShareLinkBtNotConnect() =
    notificationProxy.sendNotification(NotificationMessage.BtNotConnect)
