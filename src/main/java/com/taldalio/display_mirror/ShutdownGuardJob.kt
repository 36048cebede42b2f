/*
 * Waits three seconds and then cancels exJob if the given scope is still active. The finally block
 * logs whenever the guard ends, whether it runs to completion, is cancelled during the delay or
 * fails.
 */
package com.taldalio.display_mirror

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import timber.log.Timber

private suspend fun MirrorService.runShutdownGuard(scope: CoroutineScope) {
    try {
        delay(3.seconds)
        if (scope.isActive) {
            Timber.tag("mirror-service").d("guard active")
            exJob?.cancel()
        }
    } finally {
        Timber.tag("mirror-service").d("guard job done")
    }
}
