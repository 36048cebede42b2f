/*
 * Logs, under the EXTEND_SERVICE tag, that the control flow has started.
 */
package com.taldalio.tasks.pcExtendMonitor

import timber.log.Timber

internal suspend fun PcExtendMonitorServiceInitControlLoopStart() {
    Timber.tag("EXTEND_SERVICE")
    Timber.d("control flow start")
}
