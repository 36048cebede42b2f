/*
 * Has the pooled host device for the stored primary device update its screen size; missing entries
 * are skipped.
 */
package com.drarivel.core

import com.taldalio.devicedb.UUID
import logging.LogTrees

private suspend fun CentralHost.dispatchStartCommandAction33() {
    LogTrees.d("ACTION_UPDATE_SCREEN_SIZE")
    deviceDb.readPrimaryDeviceSync()?.let {
        hostDevicePool.getDevice(UUID(it), "dispatchStartCommandAction3")?.updateScreenSize {
        }
    }
}
