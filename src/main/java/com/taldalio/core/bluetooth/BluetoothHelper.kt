/*
 * Looks up a bonded device by MAC address on the system adapter and reports the outcome as a
 * DeviceBoneStatus.
 */
package com.taldalio.core.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager

import java.util.Locale

@SuppressLint("MissingPermission")
fun BluetoothManager.findDeviceBondInfo(macAddress: String): DeviceBoneStatus {
    // A missing or disabled adapter yields Unknown. None means the adapter is on but no bonded
    // device matches.
    val adapter = adapter ?: return BondStatusNone(BondStatus.Unknown)
    if (!adapter.isEnabled) {
        return BondStatusNone(BondStatus.Unknown)
    }
    // MAC addresses are compared case-insensitively
    val device = adapter.bondedDevices?.filterNotNull()?.firstOrNull {
        it.address.uppercase(Locale.US) == macAddress.uppercase(Locale.US)
    } ?: return BondStatusNone(BondStatus.None)
    return BondStatusInfo(device = device)
}
