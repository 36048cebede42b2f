/*
 * Builds a string form of a scan result's device address by converting it to bytes and back with
 * the common MAC helpers.
 */
package com.taldalio.scanhelper

import android.bluetooth.le.ScanResult
import com.taldalio.common.macAddressToByteArray
import com.taldalio.common.macAddressToString

internal fun ScanResult.stringAddress(): String {
    val address = device.address
    // Because of this round trip, the returned text comes from macAddressToString and not straight
    // from the platform's address string.
    val macAddress = address.macAddressToByteArray()
    return macAddress.macAddressToString()
}
