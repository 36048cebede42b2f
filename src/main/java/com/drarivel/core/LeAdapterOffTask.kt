/*
 * Runs BLE resource release as a named action on the device scheduler.
 */
package com.drarivel.core

/**
 * 在蓝牙适配器关闭时清理 BLE 资源。
 */
internal suspend fun CentralHost.leAdapterOffTask() {
    deviceScheduler.runActionAsync("onLeAdapterOff") {
        releaseLeAdapterResources()
    }
}
