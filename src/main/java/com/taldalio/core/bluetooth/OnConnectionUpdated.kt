/*
 * Bundles a gatt with interval, latency, timeout and status integers as one CommandBlock.
 */
package com.taldalio.core.bluetooth

import android.bluetooth.BluetoothGatt

internal data class OnConnectionUpdated(val gatt: BluetoothGatt, val interval: Int, val latency: Int, val timeout: Int, val status: Int) : CommandBlock
