/*
 * Handles a service-discovery result. Success calls channel.f(null). Failure starts a retry after
 * a 50 ms pause and keeps its job in timer so it can be cancelled.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

private fun BtDeviceWrapper.GattServiceDiscover.onGattDiscovered(
    scope: CoroutineScope,
    success: Boolean
) {
    if (success) {
        channel.f(null)
    } else {
        // Retry discovery after a short pause
        timer = scope.launch {
            delay(50.milliseconds)
            // Skips the retry if the job was cancelled during the pause.
            if (!isActive) return@launch

            // As in discoverInScope, an exception counts as failure.
            val ok = runCatching { gatt.discoverServices() }
                .getOrDefault(false)
            runCatching { channel.send(ok) }
        }
    }
}
