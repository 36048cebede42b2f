/*
 * Producer body that sends its own ProducerScope as the first control message, which Step3 uses to
 * complete its deferred, then suspends until the channel closes and logs.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import timber.log.Timber

internal class PcExtendMonitorServiceInitControlLoopChannel {
    suspend operator fun invoke(scope: ProducerScope<PcExtendMonitorMsg>) {
        scope.send(PcExtendMonitorMsgScope(scope))
        scope.awaitClose(::logAwaitCloseTaskMsg)
    }

    private fun logAwaitCloseTaskMsg() {
        Timber.tag("EXTEND_SERVICE")
        Timber.d("await close, task msg")
    }
}
