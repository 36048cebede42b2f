/*
 * Sends the AlreadyConnected notification through the host's notification proxy.
 */
package com.drarivel.core

import com.drarivel.fusion.NotificationMessage

suspend fun CentralHost.notifyApModeAlreadyConnected() = notificationProxy.sendNotification(NotificationMessage.AlreadyConnected)
