/*
 * Invokes the callback with true, reporting the device as active.
 */
package com.taldalio.core

internal suspend fun hostDevicePoolActivateBlock(onDeviceActivate: suspend (Boolean) -> Unit) {
    val deviceActive = true
    onDeviceActivate.invoke(deviceActive)
}
