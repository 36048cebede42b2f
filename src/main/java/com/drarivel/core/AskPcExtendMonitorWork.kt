/*
 * Sends the primary device a request to monitor PC extend, carrying the stored extend session
 * UUID, after checking pairing, handshake and connect key.
 */
package com.drarivel.core

import logging.LogTrees
import com.taldalio.common.Tags
import com.taldalio.common.e

internal suspend fun CentralHost.askPcExtendMonitorWork() {
    val info = deviceDb.readPrimaryDeviceSync()
    if (info == null) {
        LogTrees.logger.d("not paired")
        return
    }
    if (!isHandshakeComplete(info.mac)) {
        LogTrees.logger.d("not connect")
        return
    }
    // The 15 is passed through as given; a null key falls through to the missing-key report below.
    val key = findConnectKey(info.mac, 15)
    if (key != null) {
        devicePool.sendAskPcExtendMonitor(key, preferenceUtility.extendSessionUuid)
        return
    }
    Tags.HostManager.e("missing connect key")
}
