/*
 * A coroutine-scope block that only posts the destination-directory error notification through the
 * activity's notification proxy. It ignores the scope argument.
 */
package com.drarivel.fusion

import kotlinx.coroutines.CoroutineScope

internal class ExportDirectoryErrorAction(
    private val activity: PxigoMainActivity,
) : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        activity.notificationProxy.sendNotification(NotificationMessage.DestinationDirectoryError)
    }
}
