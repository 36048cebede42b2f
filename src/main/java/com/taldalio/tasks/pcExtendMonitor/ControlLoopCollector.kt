/*
 * Collects the control-loop message flow and logs when collection starts and ends. Each message
 * goes to handleControlLoopMsg together with the shared deferred, the service and this scope.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import logging.LogTrees

internal suspend fun CoroutineScope.collectControlLoop(
    channelFlow: Flow<PcExtendMonitorMsg>,
    deferredResult: CompletableDeferred<ProducerScope<PcExtendMonitorMsg>>,
    service: PcExtendMonitorService,
) {
    // collect suspends on each handler call, so messages are handled one at a time, and a handler
    // that joins a job delays every later message.
    channelFlow.onStart {
        LogTrees.logger.tag("EXTEND_SERVICE")
        LogTrees.logger.d("control flow start")
    }.onCompletion {
        LogTrees.logger.tag("EXTEND_SERVICE")
        LogTrees.logger.d("control flow completion")
    }.collect { msg ->
        handleControlLoopMsg(msg, deferredResult, service, this)
    }
}
