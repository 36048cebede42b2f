package com.taldalio.tasks.pcExtendMonitor

import D7.f0_2

/**
 * Groups a task with its job and resource record.
 */
internal data class RunningPcExtendMonitor(
    val taskJob: f0_2,
    val task: PcExtendMonitorTask,
    val taskResource: PcExtendMonitorTaskResource,
)
