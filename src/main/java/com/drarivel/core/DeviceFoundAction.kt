/*
 * Reports a BLE scan result to the host as a found device, with its name and RSSI.
 */
package com.drarivel.core

import android.bluetooth.le.ScanResult

internal suspend fun deviceFoundAction(host: CentralHost, scanResult: ScanResult) {
    host.notifyDeviceFound(
        scanResult.device,
        scanResult.device.name,
        scanResult.rssi
    )
}
