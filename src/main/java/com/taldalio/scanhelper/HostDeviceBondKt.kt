/*
 * Reformats a scanned device's MAC address by converting it to bytes and back to text.
 */
@file:JvmName("HostDeviceBondKt")

package com.taldalio.scanhelper

import android.bluetooth.le.ScanResult
import com.taldalio.common.macAddressToByteArray
import com.taldalio.common.macAddressToString

fun ScanResult.stringAddress(): String {
    val address = device.address
    val address0 = macAddressToByteArray(address)
    return macAddressToString(address0)
}
