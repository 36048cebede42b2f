/*
 * Tears down LE-dependent state when the adapter turns off: it clears the scan UI, releases all
 * net helpers, leaves the network and destroys optional helpers.
 */
package com.drarivel.core

suspend fun handleLeAdapterOff(host: CentralHost) {
    host.uiStateModel.updateStartScanCheck(false)
    host.hostDevicePool.onLeAdapter(false)

    host.netHelperPool.releaseAll()
    host.netModeHelper.leaveNetwork()

    host.deviceCounter.clear()
    host.shareHelper?.also {
        // The field is cleared before onDestroy, so host no longer refers to a helper that is
        // shutting down.
        host.shareHelper = null
        it.onDestroy()
    }
    host.syncHelper?.also {
        host.syncHelper = null
        it.onDestroy()
    }
    host.pcExtendMonitorHelper?.also {
        host.pcExtendMonitorHelper = null
        it.onDestroy()
    }
}
