/*
 * Drives the control loop for a LeTaskMessage by collecting the MessageControl flow. It logs when
 * collection starts, passes each element to the collector, and stops alarms when the flow
 * completes. The collect call suspends until the flow ends.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

private class LeTaskMessageInit3(
    private val channel: Flow<MessageControl>,
    private val taskMessage: LeTaskMessage,
) {
    @Suppress("unused")
    suspend operator fun invoke(scope: CoroutineScope) {
        channel.onStart(
            action = LeTaskMessageInit3Start()::invoke,
        ).onCompletion(
            action = LeTaskMessageInit3Completion(taskMessage)::invoke,
        ).collect(
            collector = LeTaskMessageInit3Collector(taskMessage)::invoke,
        )
    }
}
