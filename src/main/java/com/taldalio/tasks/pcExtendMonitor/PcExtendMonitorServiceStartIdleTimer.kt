/*
 * Waits three seconds, then sends an idle message stamped with current epoch milliseconds to the
 * service's channel, unless the given scope is no longer active; a null channel sends nothing.
 */
package com.taldalio.tasks.pcExtendMonitor

import java.util.Date
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PcExtendMonitorServiceStartIdleTimer(
    private val service: PcExtendMonitorService
) {
    suspend fun invoke(scope: CoroutineScope) {
        delay(3.seconds)

        if (!scope.isActive) return

        try {
            service.cChannel?.channel?.send(PcExtendMonitorMsgIdle(Date().time))
        } catch (e: Throwable) {
            // The idle notification is best effort; failures are ignored.
        }
    }
}
