/*
 * Runs the control loop by reading the message channel as a flow. Step1 runs before the first
 * message, any exception thrown upstream goes to Step2, and each message goes to Step3. Step2 and
 * Step3 share the same deferred and service.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.onStart

internal class PcExtendMonitorServiceInitControlLoop(
    private val channel: ReceiveChannel<PcExtendMonitorMsg>,
    private val deferred: CompletableDeferred<ProducerScope<PcExtendMonitorMsg>>,
    private val service: PcExtendMonitorService
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // consumeAsFlow lets the channel be collected only once, and this call suspends until the
        // channel closes.
        channel.consumeAsFlow()
            .onStart(PcExtendMonitorServiceInitControlLoopStep1())
            .catch(PcExtendMonitorServiceInitControlLoopStep2(deferred, service))
            .collect(PcExtendMonitorServiceInitControlLoopStep3(deferred, service, scope))
    }
}
