package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import w6.u_2
import kotlin.time.Duration.Companion.milliseconds

// Resends the command with an incremented retry counter after a short pause; send failures are swallowed.
internal suspend fun CoroutineScope.internalOnReceiveMessageResponse(
    channel: u_2, command: CommandPackData, counter: Int
) {
    // Waits 10 ms before resending, giving the previous exchange a moment to settle.
    delay(10.milliseconds)
    // Skips the resend if the scope was cancelled once the pause ended.
    if (isActive.not()) return
    // runCatching also swallows a cancellation thrown while send suspends.
    runCatching {
        // Each resend raises the retry counter by one.
        channel.send(SendAgain(command, counter + 1))
    }
}
