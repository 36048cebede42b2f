package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.milliseconds

/**
 * Queues the next command after a 10 ms pause; nothing is sent once this scope is inactive.
 */
suspend fun CoroutineScope.sendNextCommand(channel: LeChannelScope, nextCommand: CommandPackData) {
    delay(10.milliseconds)
    if (!isActive) {
        return
    }
    // The channel may already be closed; a failed send is ignored.
    runCatching {
        channel.send(SendNextControlMessage(nextCommand))
    }
}
