/*
 * Sends a changed battery percentage to the primary device, but only if the level differs from the
 * last call and the device is paired, handshaken and has a connect key.
 */
package com.drarivel.core

import O7.e_2
import com.taldalio.common.Tags
import com.taldalio.common.e

suspend fun CentralHost.notifyBatteryChangeAction(level: Int) {
    if (level == batteryLevelTemp) return
    e_2.a.d("battery = $level%")
    // The cache is updated before the pairing checks, so a repeated level is skipped even if the
    // earlier send never went out.
    batteryLevelTemp = level

    val device = deviceDb.readPrimaryDeviceSync() ?: return e_2.a.d("not paired")
    val mac = device.mac
    if (!isHandshakeComplete(mac)) return e_2.a.d("not connect")
    val key = findConnectKey(mac, 16) ?: run {
        e(Tags.HostManager, "missing connect key")
        return
    }
    devicePool.sendBatteryLevel(key, level)
}
