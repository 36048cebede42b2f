/*
 * Reloads the primary device when the adapter turns on, tagged AdapterOn.
 */
package com.drarivel.core

import com.taldalio.core.bluetooth.EmitSource

/**
 * 在蓝牙适配器开启时加载主设备。
 */
internal suspend fun CentralHost.leAdapterOnTask() {
    loadPrimaryDeviceOnStartup(EmitSource.AdapterOn)
}
