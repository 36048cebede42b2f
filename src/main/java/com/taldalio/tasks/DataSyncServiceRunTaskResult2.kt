/*
 * Tears down a sync task after its result flow ends by releasing the deferred, cancelling and
 * awaiting the connect job, stopping networking, and then cancelling and awaiting the task job.
 */
package com.taldalio.tasks

import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.FlowCollector

private suspend fun runTaskResultCleanup(
    scope: FlowCollector<SyncIoMsg>,
    e: Throwable?,
    taskResource: SyncTaskResource,
    service: DataSyncService,
) {
    // Completing with null resumes any coroutine awaiting the deferred; if a scope already
    // completed it, this call returns false and changes nothing.
    taskResource.deferred.complete(null)
    // Cancel the pending connect job.
    taskResource.connectJob?.apply {
        // The field is cleared before cancelAndJoin suspends, so code reading it during the join
        // finds null.
        taskResource.connectJob = null
        cancelAndJoin()
    }
    // Close resources
    service.stopNet(taskResource)
    // Cancel runTask job
    taskResource.taskJob?.apply {
        // This job is cancelled last, after stopNet has released the network resources it used.
        taskResource.taskJob = null
        cancelAndJoin()
    }
}
