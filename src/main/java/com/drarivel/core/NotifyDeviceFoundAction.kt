/*
 * Connects to a newly found Bluetooth device. If the current primary device has a pool entry, that
 * entry is deactivated and its disconnect is reported first. With no primary, or with a primary
 * missing from the pool, it connects directly.
 */
package com.drarivel.core

import android.bluetooth.BluetoothDevice
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.macAddressToUuid
import com.taldalio.log_utils.LogFilter

suspend fun CentralHost.notifyDeviceFoundAction(bleDevice: BluetoothDevice) {
    // The primary device is logged with its MAC masked, including when none is stored.
    deviceDb.readPrimaryDeviceSync().also {
        d(Tags.HostManager, "current primary: ${LogFilter.hideMac(it.toString())}")
    }?.run {
        val uuid = macAddressToUuid(mac)
        val device = hostDevicePool.getDevice(uuid, "notifyDeviceFound1")
        if (device != null) {
            // Reporting and the new connection are passed as the callback to deactivate rather
            // than run right after it.
            device.deactivate {
                reportConnectStatusPrimaryDisconnect()
                connectNewDevice(bleDevice)
            }
        } else {
            d(Tags.HostManager, "notifyDeviceFound2")
            connectNewDevice(bleDevice)
        }
    } ?: run {
        // Covers the case where no primary device is stored.
        d(Tags.HostManager, "notifyDeviceFound3")
        connectNewDevice(bleDevice)
    }
}
