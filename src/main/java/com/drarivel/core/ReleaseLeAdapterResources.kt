/*
 * Tears down scan state, net helpers, network mode, counters and any share, sync or extend-monitor
 * helper when the adapter goes off.
 */
package com.drarivel.core

/**
 * 释放 BLE 相关资源与连接状态。
 */
internal suspend fun CentralHost.releaseLeAdapterResources() {
    uiStateModel.updateStartScanCheck(false)
    hostDevicePool.onLeAdapter(false)
    netHelperPool.releaseAll()
    netModeHelper.leaveNetwork()
    deviceCounter.clear()
    shareHelper?.let {
        // Each field is nulled before onDestroy, so later reads find no helper.
        shareHelper = null
        it.onDestroy()
    }
    syncHelper?.let {
        syncHelper = null
        it.onDestroy()
    }
    pcExtendMonitorHelper?.let {
        pcExtendMonitorHelper = null
        it.onDestroy()
    }
}
