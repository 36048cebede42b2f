/*
 * Adds ConnectKey helpers: a UUID derived from the MAC address, a check on both the serial and the
 * address format, and a padded log tag.
 */
package com.taldalio.common

import android.bluetooth.BluetoothAdapter
import java.util.Locale
import java.util.UUID

val ConnectKey.UUID: UUID get() = macAddressToUuid(macAddress)

fun ConnectKey.isValid(): Boolean {
    if (serial <= 0) {
        return false
    }

    BluetoothAdapter.checkBluetoothAddress(macAddress).let {
        if (!it) {
            return false
        }
    }

    return true
}

fun ConnectKey.toTag(): String {
    // Serials below 10000 are padded to four digits and larger ones to eight; for example, 42
    // becomes 0042 and 123456 becomes 00123456.
    val serialStr = if (serial < 10000) {
        String.format(Locale.US, "%04d", serial)
    } else {
        String.format(Locale.US, "%08d", serial)
    }
    return "$serialStr-$macAddress"
}
