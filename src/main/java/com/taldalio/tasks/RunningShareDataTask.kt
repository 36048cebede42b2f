/*
 * Groups a ShareDataTask with its initiator, its data and a coroutine Job.
 */
package com.taldalio.tasks

import kotlinx.coroutines.Job

internal data class RunningShareDataTask(
    val task: ShareDataTask,
    val initiator: ShareInitiator,
    val shareData: ShareData,
    val taskJob: Job
)
