/*
 * Stops PC extend work by sending the primary device a stop request with the current session UUID,
 * then resetting that UUID.
 */
package com.drarivel.core

import logging.LogTrees
import com.taldalio.common.Tags
import com.taldalio.common.e
import java.util.UUID

internal suspend fun CentralHost.askStopPcExtendWork() {
    // Cleared before any check, so the pause flag is lifted even when no stop request is sent.
    preferenceUtility.extendPause = false
    val info = deviceDb.readPrimaryDeviceSync()
    if (info == null) {
        LogTrees.logger.d("not paired")
        return
    }
    if (!isHandshakeComplete(info.mac)) {
        LogTrees.logger.d("not connect")
        return
    }
    val key = findConnectKey(info.mac, 15)
    if (key == null) {
        Tags.HostManager.e("missing connect key")
        return
    }
    devicePool.sendAskStopPcExtend(connectKey = key, preferenceUtility.extendSessionUuid)
    // Reset only after the send, so the stop request still carries the current session's UUID.
    preferenceUtility.extendSessionUuid = UUID(0, 0)
}
