package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.milliseconds

/**
 * Resends the same pack after 10 ms with counter raised by one; nothing is sent once this scope is
 * inactive.
 */
suspend fun CoroutineScope.sendResultBusy(channel: LeChannelScope, pack: CommandPackData, counter: Int) {
    delay(10.milliseconds)
    if (!isActive) {
        return
    }
    // The channel may already be closed; a failed send is ignored.
    runCatching {
        channel.send(SendAgainControlMessage(pack, counter + 1))
    }
}
