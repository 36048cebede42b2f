/*
 * Handles the clipboard-share event by forwarding a possible-oversize signal to the host as a
 * ClipboardMayOverSize notification.
 */
package com.drarivel.core

import com.drarivel.fusion.NotificationMessage
import com.taldalio.tasks.IShareClipboardEvent

class ShareClipboardEvent(private val host: CentralHost) : IShareClipboardEvent {
    override suspend fun clipboardMayOverSize() {
        host.notificationProxy.sendNotification(NotificationMessage.ClipboardMayOverSize)
    }
}
