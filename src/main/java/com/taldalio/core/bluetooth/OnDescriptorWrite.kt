/*
 * Bundles a gatt, a UUID and an integer status into one CommandBlock value.
 */
package com.taldalio.core.bluetooth

import android.bluetooth.BluetoothGatt

import java.util.UUID

internal data class OnDescriptorWrite(val gatt: BluetoothGatt, val uuid: UUID, val status: Int) : CommandBlock
