/*
 * Pairs a running task's job with its task and resources.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.Job

internal data class RunningPcExtendMonitor(
    val taskJob: Job,
    val task: PcExtendMonitorTask,
    val taskResource: PcExtendMonitorTaskResource,
)
