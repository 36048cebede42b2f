/*
 * Logs once when collection of the control flow begins. It sends nothing through the collector.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.flow.FlowCollector

internal class LeTaskMessageInit3Start {
    @Suppress("unused")
    suspend operator fun invoke(value: FlowCollector<MessageControl>) {
        d(
            Tags.TaskMessage,
            "task message start",
        )
    }
}
