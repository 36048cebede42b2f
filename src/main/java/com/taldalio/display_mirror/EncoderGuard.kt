/*
 * Keeps one restartable 70-second watchdog in encoderGuardJob: resetEncoderGuardJob stops any
 * pending timer and starts a new one, and if no reset, cancel or stop arrives in time,
 * onGuardRestart gets that reset's signature.
 */
package com.taldalio.display_mirror

import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

class EncoderGuard(
    private val onGuardRestart: suspend (Long) -> Unit = {}
) {
    companion object {
        private const val TAG = "eg"

        private const val DEBUG_NOISY = false
    }

    // Set only by resetEncoderGuardJob, and still non-null after the timer fires until the next
    // cancel, stop or reset.
    private var encoderGuardJob: Job? = null

    // Calls onGuardRestart after 70 s unless the job is reset, cancelled or stopped first.
    private fun startEncoderGuardJob(
        scope: CoroutineScope,
        signature: Long,
        dispatcher: CoroutineDispatcher = Dispatchers.Default
    ): Job {
        // The SupervisorJob replaces the scope's Job as parent, so coroutineScope in
        // resetEncoderGuardJob returns at once instead of waiting 70 s, and cancelling the
        // caller's scope does not cancel this timer.
        return scope.launch(dispatcher + SupervisorJob()) {
            delay(70.seconds)
            if (isActive) {
                Timber.tag(TAG)
                Timber.d("restart encoder")

                onGuardRestart(signature)
            }
        }
    }

    // Unlike stopEncoderGuardJob, this returns without waiting for the cancelled job to finish.
    fun cancelEncoderGuardJob(source: String) {
        encoderGuardJob?.let {
            encoderGuardJob = null
            it.cancel()
        }
    }

    suspend fun resetEncoderGuardJob(
        signature: Long,
        dispatcher: CoroutineDispatcher = Dispatchers.Default
    ) {
        stopEncoderGuardJob("reset")
        encoderGuardJob = coroutineScope {
            startEncoderGuardJob(this, signature, dispatcher)
        }
    }

    internal suspend fun stopEncoderGuardJob(source: String) {
        encoderGuardJob?.let {
            encoderGuardJob = null
            it.cancelAndJoin()
        }
    }
}
