package com.taldalio.core.bluetooth

import u6.v_2

/**
 * Nothing is caught here, so an exception from start() reaches the caller.
 */
internal suspend fun BtDeviceWrapper.GattEnableDescriptor.gattEnableDescriptorStep(
    scope: v_2,
) {
    start()
}
