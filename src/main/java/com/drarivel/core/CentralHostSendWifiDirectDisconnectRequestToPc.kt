/*
 * Sends a Wi-Fi Direct disconnect request for the primary device; returns silently when unpaired,
 * and logs an error when no connect key exists.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.e

suspend fun CentralHost.sendWifiDirectDisconnectRequestToPc() {
    val deviceInfo = deviceDb.readPrimaryDeviceSync() ?: return
    findConnectKey(deviceInfo.mac, 31)?.let { connectKey ->
        devicePool.sendWifiDirectDisconnectRequestToPc(connectKey)
    } ?: e(Tags.HostManager, "missing connect key")
}
