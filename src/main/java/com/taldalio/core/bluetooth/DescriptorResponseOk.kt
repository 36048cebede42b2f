/*
 * Success result of a descriptor operation, with the gatt, a UUID and a status.
 */
package com.taldalio.core.bluetooth

import android.bluetooth.BluetoothGatt
import java.util.UUID

data class DescriptorResponseOk(
    val gatt: BluetoothGatt,
    val uuid: UUID,
    val status: Int,
) : DescriptorResponse
