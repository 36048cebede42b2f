/*
 * Records a scanned BLE device in deviceDb, then asks the activity's bond helper to start bonding
 * it.
 */
package com.drarivel.fusion

import android.bluetooth.le.ScanResult

import com.taldalio.common.Tags
import com.taldalio.common.d
import com.taldalio.common.e
import com.taldalio.common.macAddressToByteArray
import com.taldalio.common.macAddressToString

private suspend fun PxigoMainActivity.beginBond(scanResult: ScanResult) {
    val targetAddress = scanResult.device.address
    val targetAddressByteArray = targetAddress.macAddressToByteArray()
    // Converting the address to bytes and back gives the same string form that handleBondCondition
    // later uses to mark the record bonded.
    val targetMacAddress = targetAddressByteArray.macAddressToString()

    d(Tags.Activity, "insertNewDevice")
    // The record is inserted before any bond attempt, so it exists even when no helper is set or
    // bonding fails to start.
    deviceDb.insertNewDevice(targetMacAddress, bluetoothManager.adapter.name, scanResult.device.name)

    // Copying the property into a local lets the null check smart-cast it.
    val deviceBondHelper = deviceBondHelper
    if (deviceBondHelper == null) {
        e(Tags.Activity, "start bond device null")
    } else {
        val started = deviceBondHelper.startBondDevice(scanResult)
        if (started) {
            d(Tags.Activity, "start bond device true")
        } else {
            e(Tags.Activity, "start bond device false")
        }
    }
}
