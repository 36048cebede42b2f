/*
 * Tears down one task's run: it completes the deferred with null, cancels and awaits the connect
 * job, stops networking, and then cancels and awaits the task job.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.cancelAndJoin
import logging.LogTrees

internal suspend inline fun PcExtendMonitorService.runTaskResultCompletion(
    taskResource: PcExtendMonitorTaskResource,
    error: Throwable?,
) {
    LogTrees.logger.tag("EXTEND_SERVICE")
    LogTrees.logger.d("control flow completion")
    taskResource.deferred.complete(null)
    taskResource.connectJob?.let {
        // The field is cleared before cancelling, so a repeated call skips this job.
        taskResource.connectJob = null
        it.cancelAndJoin()
    }
    stopNet(taskResource)
    taskResource.taskJob?.let {
        taskResource.taskJob = null
        it.cancelAndJoin()
    }
}
