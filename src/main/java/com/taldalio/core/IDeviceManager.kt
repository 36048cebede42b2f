package com.taldalio.core

import android.bluetooth.BluetoothDevice
import com.taldalio.common.ConnectKey
import com.taldalio.core.bluetooth.TaskDispatcher

interface IDeviceManager {
    /**
     * False when the address already has a dispatcher or the pool is not running.
     */
    suspend fun createDeviceWrapper(
        device: BluetoothDevice,
        taskDispatcher: TaskDispatcher
    ): Boolean

    /**
     * Release is keyed by MAC address, not by ConnectKey.
     */
    suspend fun releaseDeviceWrapper(
        macAddress: String
    )
}
