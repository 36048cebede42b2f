/*
 * Completion handler for a task's control flow, run with or without a cause. It completes the
 * deferred with null, cancels the connect job, stops networking, then cancels the task job.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class PcExtendMonitorServiceRunTaskResultCompletion(
    private val resource: PcExtendMonitorTaskResource,
    private val service: PcExtendMonitorService
) {
    suspend operator fun invoke(collector: FlowCollector<Any>, cause: Throwable?) {
        Timber.tag("EXTEND_SERVICE")
        Timber.d("control flow completion")
        resource.deferred.complete(null)
        resource.connectJob?.run {
            // Each job field is nulled before cancelAndJoin, so a repeated run skips it.
            resource.connectJob = null
            cancelAndJoin()
        }
        service.stopNet(resource)
        resource.taskJob?.run {
            resource.taskJob = null
            cancelAndJoin()
        }
    }
}
