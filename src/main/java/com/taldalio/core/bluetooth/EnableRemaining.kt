/*
 * Enables the next descriptor if one remains; otherwise calls channel.f(null).
 */
package com.taldalio.core.bluetooth

private suspend fun BtDeviceWrapper.GattEnableDescriptor.enableRemaining() {
    if (iterator.hasNext()) enableNext() else channel.f(null)
}
