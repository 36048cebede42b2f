/*
 * Start hook for a task's control flow. It only logs and emits nothing before collection begins.
 */
package com.taldalio.tasks.pcExtendMonitor

import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

internal class PcExtendMonitorServiceRunTaskResultStart {
    suspend operator fun invoke(collector: FlowCollector<Any>) {
        Timber.tag("EXTEND_SERVICE")
        Timber.d("control flow start")
    }
}
