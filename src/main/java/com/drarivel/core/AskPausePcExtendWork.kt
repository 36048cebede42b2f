/*
 * Pauses PC extend work by setting the extendPause preference and telling the host's
 * PcExtendMonitor to cancel receiving.
 */
package com.drarivel.core

import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitor

internal suspend fun CentralHost.askPausePcExtendWork() {
    preferenceUtility.extendPause = true
    // Reuses the cached monitor, or builds one and stores it on the host for later calls.
    val monitor = pcExtendMonitorHelper ?: PcExtendMonitor(
        scope = goService,
        appContext = goService,
        callback = pcExtendMonitorCallback
    ).also { pcExtendMonitorHelper = it }
    monitor.cancelReceiving()
}
