/*
 * Suspends for 1.5 seconds and throws CancellationException if the scope is cancelled meanwhile.
 */
package com.taldalio.camera_streaming

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.milliseconds

internal suspend fun CoroutineScope.runEncoderGuard() {
    delay(1500.milliseconds)
    isActive
}
