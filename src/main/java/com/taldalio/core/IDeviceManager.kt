package com.taldalio.core

import android.bluetooth.BluetoothDevice
import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.TaskDispatcher

internal interface IDeviceManager {
    /**
     * A successful Result may still hold a null ConnectKey.
     */
    suspend fun createDeviceWrapper(
        device: BluetoothDevice,
        taskDispatcher: TaskDispatcher
    ): Result<ConnectKey?>

    /**
     * Release is keyed by MAC address, not by ConnectKey.
     */
    suspend fun releaseDeviceWrapper(
        macAddress: String
    ): Result<Unit>
}
