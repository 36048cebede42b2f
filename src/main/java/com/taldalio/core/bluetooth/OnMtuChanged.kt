/*
 * Bundles a gatt with an mtu value and an integer status as one CommandBlock.
 */
package com.taldalio.core.bluetooth

import android.bluetooth.BluetoothGatt

internal data class OnMtuChanged(val gatt: BluetoothGatt, val mtu: Int, val status: Int) : CommandBlock
