/*
 * Waits three seconds, then, if the scope is still active, posts a TaskMsgIdle stamped with the
 * current epoch milliseconds to the service's channel.
 */
package com.taldalio.tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.util.Date
import kotlin.time.Duration.Companion.seconds

private suspend fun startIdleTimerStep(
    service: DataSyncService,
    scope: CoroutineScope,
) {
    delay(3.seconds)

    if (scope.isActive) {
        runCatching {
            // Nothing is sent when cChannel is null, and a failed send is swallowed.
            service.cChannel?.send(TaskMsgIdle(Date().time))
        }
    }
}
