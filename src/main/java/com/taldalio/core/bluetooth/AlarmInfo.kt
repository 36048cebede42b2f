package com.taldalio.core.bluetooth

import coroutines.Deferred
import coroutines.Job

/**
 * Visible only inside this module; ties an action to its timer and job.
 */
internal data class AlarmInfo(
    val action: ActionExtend,
    val timer: Deferred,
    val alarmJob: Job
)
