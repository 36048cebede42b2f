/*
 * Turns Bluetooth integer codes into readable names for logging. Any value not matched falls back
 * to Unknown(code).
 */
package com.taldalio.common

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback

object Misc {
    /**
     * A null state also gives Unknown(null), because the elvis branch formats the original
     * nullable value.
     */
    fun bondStateToString(state: Int?): String {
        return state?.let {
            when (it) {
                BluetoothDevice.BOND_NONE -> "BOND_NONE"
                BluetoothDevice.BOND_BONDING -> "BOND_BONDING"
                BluetoothDevice.BOND_BONDED -> "BOND_BONDED"
                else -> "Unknown($state)"
            }
        } ?: "Unknown($state)"
    }

    /**
     * Maps the four BluetoothProfile connection states, and any other value shows as Unknown.
     */
    fun profileConnectCodeToString(code: Int): String {
        return when (code) {
            BluetoothProfile.STATE_CONNECTED -> "STATE_CONNECTED"
            BluetoothProfile.STATE_CONNECTING -> "STATE_CONNECTING"
            BluetoothProfile.STATE_DISCONNECTED -> "STATE_DISCONNECTED"
            BluetoothProfile.STATE_DISCONNECTING -> "STATE_DISCONNECTING"
            else -> "Unknown($code)"
        }
    }

    /**
     * Covers the ScanCallback failure constants plus a success value.
     */
    fun scanCallbackErrorCodeToString(code: Int): String {
        return when (code) {
            ScanCallback.SCAN_FAILED_ALREADY_STARTED -> "SCAN_FAILED_ALREADY_STARTED"
            ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED"
            ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED -> "SCAN_FAILED_FEATURE_UNSUPPORTED"
            ScanCallback.SCAN_FAILED_INTERNAL_ERROR -> "SCAN_FAILED_INTERNAL_ERROR"
            ScanCallback.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES -> "SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES"
            ScanCallback.SCAN_FAILED_SCANNING_TOO_FREQUENTLY -> "SCAN_FAILED_SCANNING_TOO_FREQUENTLY"
            // GATT_SUCCESS is 0, a value no scan failure constant uses, so a zero code reads as OK
            // rather than Unknown(0).
            BluetoothGatt.GATT_SUCCESS -> "OK"
            else -> "Unknown($code)"
        }
    }
}
