package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.Deferred
import registry.Registry

internal suspend fun PcExtendMonitorServiceInitControlLoopCompletion(
   deferred: Deferred<*>,
   service: PcExtendMonitorService
) {
    Registry.emptyToken.tag("EXTEND_SERVICE")
    Registry.emptyToken.d("control flow completion")
    deferred.cancel()
    service.cancelRunningTask()
}
