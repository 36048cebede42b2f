/*
 * Module-internal value pairing an ActionExtend with a Boolean deferred timer and a Job.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

internal data class AlarmInfo(
    val action: ActionExtend,
    val timer: CompletableDeferred<Boolean>,
    val alarmJob: Job
)
