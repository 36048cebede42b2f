/*
 * Waits two seconds and then, if the given scope is still active and this job is the first to
 * complete the shared signal, logs the alarm and sends a timeout message carrying the alarm key
 * into the control channel.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.seconds

private class LeTaskCommonBuildAlarmAlarmJob1(
    private val traceTag: CommandTraceTag,
    private val alarmTag: String,
    private val signal: CompletableDeferred<Boolean>,
    private val channel: ProducerScope<CommonControl>,
    private val alarmKey: AlarmKey
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        delay(2.seconds)
        // Returns without touching the signal, so a cancelled alarm leaves the signal free for
        // another caller.
        if (!scope.isActive) return
        // Only the caller that completes the signal raises the alarm
        if (!signal.complete(true)) return

        Timber.Forest.apply {
            tag("td")
            d("[${traceTag.tagString()}] Alarm, $alarmTag")
        }
        // Failures while delivering the timeout are ignored
        runCatching { channel.send(TimeoutControlMessage(alarmKey)) }
    }

}
