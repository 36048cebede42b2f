/*
 * Carries one GATT connection-state callback, with its gatt, status and new state, as a
 * CommandBlock.
 */
package com.taldalio.core.bluetooth

import android.bluetooth.BluetoothGatt

data class ConnectionStateChange(
    val gatt: BluetoothGatt,
    val status: Int,
    val newState: Int
) : CommandBlock
