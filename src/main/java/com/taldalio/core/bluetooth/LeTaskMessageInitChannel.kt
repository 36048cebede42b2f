/*
 * Producer body for the control channel. It first sends a MessageControlScope that wraps this same
 * channel, then suspends in awaitClose, keeping the producer open until the channel is closed or
 * cancelled, and logs at that point.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

private class LeTaskMessageInitChannel {
    @Suppress("unused")
    suspend operator fun invoke(channel: ProducerScope<MessageControl>) {
        channel.send(
            element = MessageControlScope(
                scope = channel,
            )
        )
        
        channel.awaitClose(
            block = {
                d(
                    Tags.TaskMessage,
                    "await close, task message",
                )
            }
        )
    }
}
