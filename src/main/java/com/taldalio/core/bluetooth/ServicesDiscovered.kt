/*
 * Carries the GATT handle and the status of a service discovery.
 */
package com.taldalio.core.bluetooth

import android.bluetooth.BluetoothGatt

internal data class ServicesDiscovered(val gatt: BluetoothGatt, val status: Int) : CommandBlock
