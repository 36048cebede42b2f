/*
 * Ends the control loop: logs under the service tag, cancels the deferred control job, then has
 * the service cancel its running task.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.Deferred
import timber.log.Timber

internal suspend fun finishControlLoop(deferredControl: Deferred<Unit>, service: PcExtendMonitorService) {
    Timber.tag("EXTEND_SERVICE").d("control flow completion")
    deferredControl.cancel()
    service.cancelRunningTask()
}
