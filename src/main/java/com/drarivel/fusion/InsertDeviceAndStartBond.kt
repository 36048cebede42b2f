/*
 * Saves a newly scanned device in the device database, then asks the bond helper to start bonding
 * it, logging whether bonding started, failed to start, or could not run because no helper is set.
 */
package com.drarivel.fusion

import android.bluetooth.le.ScanResult
import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.macAddressToByteArray
import com.taldalio.common.macAddressToString

suspend fun PxigoMainActivity.insertDeviceAndStartBond(scanResult: ScanResult){
    val key = scanResult.device.address.macAddressToByteArray().macAddressToString()
    d(Tags.Activity,"insertNewDevice")
    deviceDb.insertNewDevice(key,bluetoothManager.adapter.name,scanResult.device.name)
    deviceBondHelper?.let {
        if (it.startBondDevice(scanResult))
            d(Tags.Activity,"start bond device true")
        else
            e(Tags.Activity,"start bond device false")
    } ?: run {
        e(Tags.Activity,"start bond device null")
    }
}
