/*
 * Pushes a changed battery level to the paired, handshaken primary device, and ignores levels that
 * have not changed.
 */
package com.drarivel.core

import com.taldalio.common.Tags
import com.taldalio.common.e
import registry.Registry

suspend fun CentralHost.notifyBatteryChange(level: Int) {
    if (level == batteryLevelTemp) return

    Registry.emptyToken.d("battery = ${level}%")
    // Cached before the checks below, so a level that fails to send is not retried until it
    // changes.
    batteryLevelTemp = level

    val device = deviceDb.readPrimaryDeviceSync()
    if (device == null) {
        Registry.emptyToken.d("not paired")
        return
    }

    val deviceMacAddress = device.mac

    if (!isHandshakeComplete(deviceMacAddress)) {
        Registry.emptyToken.d("not connect")
        return
    }

    findConnectKey(deviceMacAddress, 16)?.also {
        devicePool.sendBatteryLevel(it, level)
    } ?: e(Tags.HostManager, "missing connect key")
}
