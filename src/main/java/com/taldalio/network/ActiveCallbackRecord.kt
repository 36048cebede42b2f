/*
 * Pairs a producer scope of active notifications with its job.
 */
package com.taldalio.network

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope

internal data class ActiveCallbackRecord(
    val producerScope: ProducerScope<ActiveNotify>,
    val job: Job,
)
