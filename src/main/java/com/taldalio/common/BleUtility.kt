/*
 * Holds the UUIDs built from four-character short codes and turns raw integers from the Android
 * Bluetooth API into readable strings for logs. Each converter matches against one family of
 * platform constants in a when expression. Values outside that family fall to the else branch,
 * which either echoes the raw number or returns a bare label. None of the methods keeps state, so
 * they can be called from any thread in any order.
 */
package com.taldalio.common

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback

import java.util.UUID

object BleUtility {
    /**
     * UUID_PXIGO and UUID_SERVICE_PXIGO are built from the same short code, so they hold equal
     * UUIDs; changing one short code without the other makes them differ.
     */
    val UUID_PXIGO: UUID = uuidFromShortCodeString("F3C2")
    val UUID_SERVICE_PXIGO = uuidFromShortCodeString("F3C2")
    val UUID_MAIN = uuidFromShortCodeString("F3C3")
    val UUID_MESSAGE = uuidFromShortCodeString("F3C4")
    val UUID_DESCRIPTOR = uuidFromShortCodeString("2902")

    /*
    * Describes the remote device type
    * @see:
    * android.bluetooth.BluetoothDevice.DEVICE_TYPE_*
    */
    fun bluetoothDeviceType(type: Int): String {
        // Known types map to short lowercase labels, and an unlisted value such as 7 comes back as
        // "Unknown(7)".
        return when (type) {
            BluetoothDevice.DEVICE_TYPE_UNKNOWN -> "unknown"
            BluetoothDevice.DEVICE_TYPE_CLASSIC -> "classic"
            BluetoothDevice.DEVICE_TYPE_LE -> "le"
            BluetoothDevice.DEVICE_TYPE_DUAL -> "dual"
            else -> "Unknown($type)"
        }
    }

    // Codes as reported to ScanCallback.onScanFailed
    fun checkScanFailedCode(errorCode: Int): String {
        // 0 is not a failure code and is reported as NO_ERROR.
        // Branch order does not matter because the values are distinct.
        return when (errorCode) {
            ScanCallback.SCAN_FAILED_ALREADY_STARTED -> "SCAN_FAILED_ALREADY_STARTED"
            ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED"
            ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED -> "SCAN_FAILED_FEATURE_UNSUPPORTED"
            ScanCallback.SCAN_FAILED_INTERNAL_ERROR -> "SCAN_FAILED_INTERNAL_ERROR"
            ScanCallback.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES -> "SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES"
            ScanCallback.SCAN_FAILED_SCANNING_TOO_FREQUENTLY -> "SCAN_FAILED_SCANNING_TOO_FREQUENTLY"
            0 -> "NO_ERROR"
            else -> "Unknown($errorCode)"
        }
    }

    /**
     * Matches the same four profile states as dumpGattState, but an unlisted value returns a bare
     * "Unknown" without the number.
     */
    fun profileConnectStatus(status: Int): String {
        return when (status) {
            BluetoothProfile.STATE_DISCONNECTED -> "STATE_DISCONNECTED"
            BluetoothProfile.STATE_CONNECTING -> "STATE_CONNECTING"
            BluetoothProfile.STATE_CONNECTED -> "STATE_CONNECTED"
            BluetoothProfile.STATE_DISCONNECTING -> "STATE_DISCONNECTING"
            else -> "Unknown"
        }
    }

    /**
     * Unlike profileConnectStatus, an unrecognised state keeps its number in the result, such as
     * "Unknown(9)".
     */
    fun dumpGattState(state: Int): String {
        return when (state) {
            BluetoothProfile.STATE_CONNECTED -> "STATE_CONNECTED"
            BluetoothProfile.STATE_CONNECTING -> "STATE_CONNECTING"
            BluetoothProfile.STATE_DISCONNECTED -> "STATE_DISCONNECTED"
            BluetoothProfile.STATE_DISCONNECTING -> "STATE_DISCONNECTING"
            else -> "Unknown($state)"
        }
    }

    /**
     * Success returns a bare name, while every error name has the raw status appended so the
     * number stays visible in logs.
     */
    fun dumpGattStatus(status: Int): String {
        return when (status) {
            BluetoothGatt.GATT_SUCCESS -> "GATT_SUCCESS"
            BluetoothGatt.GATT_READ_NOT_PERMITTED -> "GATT_READ_NOT_PERMITTED($status)"
            BluetoothGatt.GATT_WRITE_NOT_PERMITTED -> "GATT_WRITE_NOT_PERMITTED($status)"
            BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION -> "GATT_INSUFFICIENT_AUTHENTICATION($status)"
            BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED -> "GATT_REQUEST_NOT_SUPPORTED($status)"
            BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION -> "GATT_INSUFFICIENT_ENCRYPTION($status)"
            BluetoothGatt.GATT_INVALID_OFFSET -> "GATT_INVALID_OFFSET($status)"
            BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH -> "GATT_INVALID_ATTRIBUTE_LENGTH($status)"
            BluetoothGatt.GATT_CONNECTION_CONGESTED -> "GATT_CONNECTION_CONGESTED($status)"
            BluetoothGatt.GATT_FAILURE -> "GATT_FAILURE($status)"
            else -> "Unknown($status)"
        }
    }

    /**
     * Converter the BLE device major-class
     */
    fun majorDeviceClassName(major: Int): String {
        // Matches only the Major constants, so a full device class with minor bits set finds no
        // branch and returns "Unknown". The nested return in the else branch leaves the method
        // with the same value the when would give.
        return when (major) {
            BluetoothClass.Device.Major.AUDIO_VIDEO -> "AUDIO_VIDEO"
            BluetoothClass.Device.Major.COMPUTER -> "COMPUTER"
            BluetoothClass.Device.Major.HEALTH -> "HEALTH"
            BluetoothClass.Device.Major.IMAGING -> "IMAGING"
            BluetoothClass.Device.Major.MISC -> "MISC"
            BluetoothClass.Device.Major.NETWORKING -> "NETWORKING"
            BluetoothClass.Device.Major.PERIPHERAL -> "PERIPHERAL"
            BluetoothClass.Device.Major.PHONE -> "PHONE"
            BluetoothClass.Device.Major.TOY -> "TOY"
            BluetoothClass.Device.Major.UNCATEGORIZED -> "UNCATEGORIZED"
            BluetoothClass.Device.Major.WEARABLE -> "WEARABLE"
            else -> return "Unknown"
        }
    }
}
