/*
 * Suspending step that just delegates to the receiver's start() function.
 */
package com.taldalio.core.bluetooth

import kotlinx.coroutines.CoroutineScope

internal suspend fun BtDeviceWrapper.GattEnableDescriptor.gattEnableDescriptorStep(
    scope: CoroutineScope,
) {
    start()
}
