/*
 * A ConnectKey is valid only when its serial is positive and its macAddress is a well-formed
 * Bluetooth address.
 */
package com.taldalio.core

import android.bluetooth.BluetoothAdapter
import com.taldalio.common.ConnectKey

fun ConnectKey.isValid(): Boolean {
    if (serial <= 0L) {
        return false
    }

    return BluetoothAdapter.checkBluetoothAddress(macAddress)
}
