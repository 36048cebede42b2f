/*
 * Producer body for a task's IO channel. It sends its own ProducerScope as the first message, then
 * suspends until the channel closes and logs when it does.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import timber.log.Timber

internal class PcExtendMonitorServiceRunTaskChannel {
    suspend operator fun invoke(scope: ProducerScope<PcExtendMonitorIoMsg>) {
        scope.send(PcExtendMonitorIoMsgScope(scope))
        scope.awaitClose(::logAwaitCloseIoMsg)
    }

    private fun logAwaitCloseIoMsg() {
        Timber.tag("EXTEND_SERVICE")
        Timber.d("await close, extend io msg")
    }
}
