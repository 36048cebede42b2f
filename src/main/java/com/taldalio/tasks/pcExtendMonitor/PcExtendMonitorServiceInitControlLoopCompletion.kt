/*
 * Ends the control flow by logging it, cancelling the given deferred job and then having the
 * service cancel its running task.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.Deferred
import timber.log.Timber

internal suspend fun PcExtendMonitorServiceInitControlLoopCompletion(
   deferred: Deferred<*>,
   service: PcExtendMonitorService
) {
    Timber.tag("EXTEND_SERVICE")
    Timber.d("control flow completion")
    deferred.cancel()
    service.cancelRunningTask()
}
