/*
 * Answers an activate request from the PC. While the stored start-scan check is off, it reconnects
 * to the device found by dongle and server name. Otherwise it asks this connection's host device
 * to reject the activation.
 */
package com.drarivel.core

import com.taldalio.common.ConnectKey
import com.taldalio.common.UUID

import timber.log.Timber

suspend fun CentralHost.onReceiveActivateFromPc(
    connectKey: ConnectKey,
    dongleName: String,
    serverName: String,
    source: String
) {
    Timber.d("onReceiveActivateFromPc: $connectKey, $dongleName, $serverName, $source")

    if (!preferenceUtility.startScanCheck) {
        // Reconnect with the stored device's order index, or 0 if it is not stored
        val orderIndex = deviceDb.loadDeviceWithName(dongleName, serverName)?.orderIndex ?: 0
        reconnectWithDevice(orderIndex, source)
    } else {
        hostDevicePool.getDevice(connectKey.UUID, "rejectActivate")?.rejectActivate()
    }
}
