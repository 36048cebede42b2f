/*
 * Posts the BtNotConnect notification through the host's notification proxy.
 */
package com.drarivel.core

import com.drarivel.fusion.NotificationMessage

internal suspend fun CentralHost.sendClipboardToPcBtNotConnect() =
    notificationProxy.sendNotification(NotificationMessage.BtNotConnect)
