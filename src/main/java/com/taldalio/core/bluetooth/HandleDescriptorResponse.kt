/*
 * Handles each descriptor-write result while descriptors are enabled one at a time. A success
 * status moves on to the next descriptor; after the last one it sends OnReady with the key and
 * then calls close. Any other status logs the descriptor's short UUID code and calls close. An
 * exception response only logs, and teardown is left to a later disconnect.
 */
package com.taldalio.core.bluetooth

import android.bluetooth.BluetoothGatt
import com.taldalio.common.Tags
import com.taldalio.common.e
import com.taldalio.common.shortCodeFromUuid
import com.taldalio.log_utils.LogFilter

internal suspend fun BtDeviceWrapper.GattEnableDescriptor.handleDescriptorResponse(self: BtDeviceWrapper, resp: DescriptorResponse) {
    when (resp) {
        is DescriptorResponseOk -> when (resp.status) {
            BluetoothGatt.GATT_SUCCESS -> if (iterator.hasNext()) {
                enableNext()
            } else {
                // All descriptors enabled: report readiness, then finish
                runCatching { cmdChannel.send(OnReady(key)) }
                // Reached after the OnReady send attempt, whether or not that send succeeded.
                close()
            }

            else -> {
                e(
                    Tags.Gatt,
                    "[${LogFilter.hideMac(self.macAddress)}] enable descriptor fail, ${shortCodeFromUuid(resp.uuid)}"
                )
                close()
            }
        }

        is DescriptorResponseFail -> {
            e(Tags.Gatt, "abort, e, ${resp.ex.message}")
            e(Tags.Gatt, "[${LogFilter.hideMac(self.macAddress)}] enable descriptor fail, wait disconnect")
        }
    }
}
