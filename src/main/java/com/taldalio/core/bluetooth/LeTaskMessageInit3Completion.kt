/*
 * Runs when the control flow ends, normally or with a cause. It logs and then calls stopAlarms on
 * the task message whether or not cause is null.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.flow.FlowCollector

internal class LeTaskMessageInit3Completion(
    private val taskMessage: LeTaskMessage,
) {
    suspend operator fun invoke(value: FlowCollector<MessageControl>, cause: Throwable?) {
        d(
            Tags.TaskMessage,
            "task message completion",
        )
        taskMessage.stopAlarms()
    }
}
