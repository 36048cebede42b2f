/*
 * Runs a descriptor-enable step by delegating to start() on the wrapped GattEnableDescriptor.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope

class GattEnableDescriptorRun(
    private val enableDescriptor: BtDeviceWrapper.GattEnableDescriptor,
) {
    suspend fun run(scope: CoroutineScope) {
        enableDescriptor.start()
    }
}
