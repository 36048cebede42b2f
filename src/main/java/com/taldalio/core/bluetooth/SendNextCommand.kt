package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import w6.u_2
import kotlin.time.Duration.Companion.milliseconds

// Queues the next command after a short pause; send failures are swallowed.
internal suspend fun CoroutineScope.sendNextCommand(
    channel: u_2, nextCommand: CommandPackData
) {
    // Skips queueing if the scope was cancelled once the pause ended.
    delay(10.milliseconds)
    if (isActive.not()) return
    // runCatching also swallows a cancellation thrown by send.
    runCatching {
        channel.send(SendNext(nextCommand))
    }
}
