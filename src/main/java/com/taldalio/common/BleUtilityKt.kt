/*
 * Adds Kotlin extensions that read a short UUID from GATT objects, along with converters that turn
 * ACL actions and adapter, bond and connection states into strings. The JvmName keeps the Java
 * facade class named BleUtilityKt, so Java code calls these as static methods on that class.
 */
@file:JvmName("BleUtilityKt")

package com.taldalio.common

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile

fun BluetoothGattCharacteristic.shortUuid(): Short {
    return shortUuid(this.uuid)
}

/**
 * Returns the owning characteristic's short UUID, not the descriptor's own, so every descriptor on
 * one characteristic yields the same value.
 */
fun BluetoothGattDescriptor.shortUuid(): Short {
    return this.characteristic.shortUuid()
}

/**
 * Compares the action string of an ACL broadcast intent, and an unrecognised action is echoed
 * inside "Unknown(...)".
 */
fun aclStateName(action: String): String {
    return when (action) {
        BluetoothDevice.ACTION_ACL_CONNECTED -> "ACL_CONNECTED"
        BluetoothDevice.ACTION_ACL_DISCONNECTED -> "ACL_DISCONNECTED"
        BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED -> "ACL_DISCONNECT_REQUESTED"
        else -> "Unknown($action)"
    }
}

fun adapterStateName(state: Int): String {
    return when (state) {
        BluetoothAdapter.STATE_ON -> "STATE_ON"
        BluetoothAdapter.STATE_TURNING_ON -> "STATE_TURNING_ON"
        BluetoothAdapter.STATE_OFF -> "STATE_OFF"
        BluetoothAdapter.STATE_TURNING_OFF -> "STATE_TURNING_OFF"
        else -> "Unknown($state)"
    }
}
fun bondStateName(@BondState state:Int): String {
    return when (state) {
        BluetoothDevice.BOND_NONE -> "none"
        BluetoothDevice.BOND_BONDING -> "bonding"
        BluetoothDevice.BOND_BONDED -> "bonded"
        else -> "unknown($state)"
    }
}

/**
 * Produces lowercase labels, while dumpGattState returns the uppercase constant names for the same
 * four states.
 */
fun connectStateName(state: Int): String {
    return when (state) {
        BluetoothProfile.STATE_DISCONNECTED -> "disconnected"
        BluetoothProfile.STATE_CONNECTING -> "connecting"
        BluetoothProfile.STATE_CONNECTED -> "connected"
        BluetoothProfile.STATE_DISCONNECTING -> "disconnecting"
        else -> "Unknown($state)"
    }
}
