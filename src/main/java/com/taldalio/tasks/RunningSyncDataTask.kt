/*
 * Groups a ReceivingTask and its DataSyncRecord with a coroutine Job.
 */
package com.taldalio.tasks

import kotlinx.coroutines.Job

internal data class RunningSyncDataTask(
    val taskJob: Job,
    val task: ReceivingTask,
    val record: DataSyncRecord
)
