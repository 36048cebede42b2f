/*
 * Waits two seconds after a command is sent and then reports a timeout for it. It does so only if
 * the scope is still active and this job is the first to complete the shared signal. In that case
 * it logs and puts a TimeoutMessage, holding the command and retry counter, into the control
 * channel.
 */
package com.taldalio.core.bluetooth

import com.taldalio.common.Tags
import com.taldalio.common.d
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.seconds

internal class LeTaskMessageAlarmJob(
    private val counter: Int,
    private val command: CommandPackData,
    private val signal: CompletableDeferred<Boolean>,
    private val channel: ProducerScope<MessageControl>,
) {
    
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(2.seconds)
        if (!scope.isActive) {
            return
        }
        // Only the caller that completes the signal first reports the timeout.
        val isFinish = signal.complete(true)
        if (!isFinish) {
            return
        }
        d(
            Tags.TaskMessage,
            "Alarm, ${command.command.command.traceTag}, " +
                "${command.command.sequence}, ${command.valueIndex}, " +
                "${command.values.size}, $counter"
        )
        // Sending fails once the channel is closed. runCatching absorbs that failure, so a late
        // alarm after shutdown ends quietly.
        runCatching {
            channel.send(
                element = TimeoutMessage(
                    command = command,
                    counter = counter,
                )
            )
        }
    }
}
