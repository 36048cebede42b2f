/*
 * Pairs a coroutine producer scope with a Job as one record.
 */
package com.taldalio.network

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope

internal data class NetCallbackRecord(
    val producerScope: ProducerScope<*>,
    val job: Job,
)
