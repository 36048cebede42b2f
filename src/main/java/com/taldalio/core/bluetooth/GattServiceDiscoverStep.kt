package com.taldalio.core.bluetooth

import u6.v_2

/**
 * Nothing is caught here, so an exception from discover() reaches the caller.
 */
internal suspend fun BtDeviceWrapper.GattServiceDiscover.gattServiceDiscoverStep(
    scope: v_2,
) {
    discover()
}
